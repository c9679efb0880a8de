// Stand-in for JavaMail's obfuscated Session face (i.c.s), holding a real javax.mail.Session:
// a(Properties, c_2) = Session.getInstance.
package i.c;

import java.util.Properties;

import javax.mail.Session;

public final class s {

    public final Session session;

    private s(Session session) {
        this.session = session;
    }

    public static s a(Properties properties, c_2 authenticator) {
        return new s(Session.getInstance(properties, authenticator));
    }
}
