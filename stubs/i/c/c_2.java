// Stand-in for JavaMail's obfuscated Authenticator (i.c.c_2): a real javax.mail.Authenticator.
package i.c;

import javax.mail.Authenticator;

public class c_2 extends Authenticator {
}
