// Stand-in for JavaMail's obfuscated Transport (i.c.w): a(Message) = javax.mail.Transport.send.
package i.c;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Transport;

public final class w {

    private w() {
    }

    public static void a(Message message) throws MessagingException {
        Transport.send(message);
    }
}
