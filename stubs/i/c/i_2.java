// Stand-in for JavaMail's obfuscated Message (i.c.i_2), present only for its nested RecipientType face i_2.a
// (a.d = TO), which holds the real javax.mail.Message.RecipientType.
package i.c;

import javax.mail.Message;

public final class i_2 {

    private i_2() {
    }

    public static final class a {

        public static final a d = new a(Message.RecipientType.TO);

        public final Message.RecipientType type;

        private a(Message.RecipientType type) {
            this.type = type;
        }
    }
}
