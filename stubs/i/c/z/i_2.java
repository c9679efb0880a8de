// Stand-in for JavaMail's obfuscated MimeMessage (i.c.z.i_2): a real javax.mail.internet.MimeMessage on the
// session held by i.c.s; a(e_2) = setFrom, c(String) = setSubject, a(i.a.e_2) = setDataHandler,
// a(RecipientType, e_2[]) = setRecipients, a(RecipientType, e_2) = setRecipient.
package i.c.z;

import i.c.s;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class i_2 extends MimeMessage {

    public i_2(s session) {
        super(session.session);
    }

    public void a(e_2 from) throws MessagingException {
        setFrom(from);
    }

    public void c(String subject) throws MessagingException {
        setSubject(subject);
    }

    public void a(i.a.e_2 dataHandler) throws MessagingException {
        setDataHandler(dataHandler);
    }

    public void a(i.c.i_2.a type, e_2[] addresses) throws MessagingException {
        setRecipients(type.type, addresses);
    }

    public void a(i.c.i_2.a type, e_2 address) throws MessagingException {
        setRecipient(type.type, address);
    }
}
