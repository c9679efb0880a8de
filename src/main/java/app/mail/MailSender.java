/*
 * Sends HTML access-code emails and plain-text emails through one SMTP session built in the
 * constructor. The constructor reads the host, the port and optional trusted hosts from system
 * properties, requires login, opens connections over SSL, and registers this object as the
 * session's authenticator, so getPasswordAuthentication supplies the stored credentials when a
 * send logs in. Each send method builds a MimeMessage on that shared session, wraps its body in a
 * ByteArrayDataSource, sets one or several recipients and hands the message to Transport.send. The
 * send methods are synchronized, so sends through one instance run one at a time.
 */
package app.mail;

import java.security.Security;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail over SMTP. This instance is passed in when the session is created and gives it the
 * username and password to log in with.
 */
public class MailSender extends Authenticator {

    /**
     * Returned by getPasswordAuthentication when the session asks for credentials.
     */
    public String username;
    public String password;
    /**
     * Built once in the constructor; every message the send methods create is bound to it, so each
     * uses its host, port, socket settings and authenticator.
     */
    public Session session;

    static {
        // Runs once when the class loads, before any constructor, so the provider is registered
        // before a session exists.
        Security.addProvider(new SecurityProvider());
    }

    public MailSender(String username, String password) {
        this.username = username;
        this.password = password;

        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        // The host defaults to smtp.gmail.com unless the vault.mail.host system property is set.
        props.setProperty("mail.host", System.getProperty("vault.mail.host", "smtp.gmail.com"));

        props.put("mail.smtp.auth", "true");

        // The port, 465 unless vault.mail.port is set, is applied both to SMTP and to the socket
        // factory, so the two always match.
        props.put("mail.smtp.port", System.getProperty("vault.mail.port", "465"));
        props.put("mail.smtp.socketFactory.port", System.getProperty("vault.mail.port", "465"));
        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        // Sockets use SSL from the first byte, and with fallback false a failed SSL connection is
        // not retried as a plain one.
        props.put("mail.smtp.socketFactory.fallback", "false");

        // Hosts named in vault.mail.trust are trusted with whatever certificate they show (a local
        // server's self-signed one); unset, the platform's trust store decides.
        String trustedHosts = System.getProperty("vault.mail.trust");
        if (trustedHosts != null) {
            try {
                com.sun.mail.util.MailSSLSocketFactory trustingFactory = new com.sun.mail.util.MailSSLSocketFactory();
                // Hosts are separated by whitespace, so "a.local b.local" yields two entries.
                trustingFactory.setTrustedHosts(trustedHosts.split("\\s+"));
                props.put("mail.smtp.socketFactory", trustingFactory);
            } catch (java.security.GeneralSecurityException e) {
                // A failure creating the factory aborts construction instead of leaving a session
                // without the requested trust setting.
                throw new IllegalStateException(e);
            }
        }

        // With quitwait false the transport closes the connection right after sending QUIT instead
        // of waiting for the server's reply.
        props.setProperty("mail.smtp.quitwait", "false");

        // Passing this object as the authenticator is what lets mail.smtp.auth log in with the
        // stored username and password.
        session = Session.getInstance(props, this);
    }

    @Override
    public javax.mail.PasswordAuthentication getPasswordAuthentication() {
        return new javax.mail.PasswordAuthentication(username, password);
    }

    /**
     * Returns HTML made of a banner table, a greeting with the name, the code centred between runs
     * of non-breaking spaces, and a store link; both arguments are inserted exactly as given.
     */
    public String buildResetEmailBody(String recepientName, String accessCode) {
        StringBuilder sb = new StringBuilder();
        sb.append("<table style='width: 100%; background-color: #000080; border: 0;' >");
        sb.append("<tbody>");
        sb.append("<tr style='height: 32px;'>");
        sb.append("<td style='width: 10%; height: 32px;'>&nbsp;<img src='https://assets.example/icon.png' alt='' width='45' height='45' /></td>");
        sb.append("<td style='width: 83.6652%; height: 32px;'><span style='color: #ffffff; font-size: 1.2em;'><strong>Photo Vault</strong></span> <span style='color: #999999;'>Hide your Private Photos and Videos</span></td>");
        sb.append("</tr>");
        sb.append("</tbody>");
        sb.append("</table>");
        sb.append("<h1 style='color: #5e9ca0;'>Welcome ");
        sb.append(recepientName).append(",</h1>");
        sb.append("<p>Use the code below to reset your Photo Vault App lock Pin/Password</p>");
        sb.append("<p style='text-align: center;'>Enter the code below</p>");
        sb.append("<p style='font-size: 1.5em; text-align: center;'><span style='background-color: #00ccff; color: #ffffff;'>&nbsp; &nbsp; &nbsp;");
        sb.append(accessCode).append("&nbsp; &nbsp; &nbsp;</span></p>");
        sb.append("<p style='font-size: 1.5em;'><span style='font-size: 14px;'>Didn't request this access code? ignore this email.</span></p>");
        sb.append("<p><a title='Photo Vault' href='https://play.google.com/store/apps/details?id=com.example.vault'><img style='display: block; margin-left: auto; margin-right: auto;' src='https://assets.example/store-badge.png' alt='' width='153' height='46' /></a></p>");
        sb.append("<p>&nbsp;</p>");
        sb.append("<p>Regards,</p>");
        sb.append("<p><strong><span style='color: #333399;'>Photo Vault Team</span></strong></p>");
        sb.append("<p>&nbsp;</p>");
        sb.append("<p><strong>&nbsp;</strong></p>");
        return sb.toString();
    }

    public synchronized void sendResetCode(String email, String resetCode, String userName) throws Exception {

        // The code also appears in the subject right after the colon, with no space, for example
        // "Photo Vault Access Code:123456".
        String subject = "Photo Vault Access Code:" + resetCode;

        MimeMessage msg = new MimeMessage(session);
        // The HTML is converted to bytes and labelled text/html, so the DataHandler serves it as
        // the message content.
        DataHandler dh = new DataHandler(new ByteArrayDataSource(buildResetEmailBody(userName, resetCode).getBytes(), "text/html"));
        msg.setFrom(new InternetAddress("no-reply@mailer.example"));
        msg.setSubject(subject);
        msg.setDataHandler(dh);
        if (email.indexOf(',') > 0) {
            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email));
        } else {
            msg.setRecipient(Message.RecipientType.TO, new InternetAddress(email));
        }
        // Transport.send connects with the session's settings, logs in through
        // getPasswordAuthentication and closes afterwards; a failure reaches the caller as the
        // declared Exception.
        Transport.send(msg);
    }

    public synchronized void sendPlainEmail(String subject, String content, String from, String to) {

        try {
            MimeMessage msg = new MimeMessage(session);
            // Built the same way as the HTML mails, but labelled text/plain, and the caller
            // supplies the sender address.
            DataHandler dh = new DataHandler(new ByteArrayDataSource(content.getBytes(), "text/plain"));

            msg.setFrom(new InternetAddress(from));
            msg.setSubject(subject);
            msg.setDataHandler(dh);
            if (to.indexOf(',') > 0) {
                msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            } else {
                msg.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
            }
            Transport.send(msg);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same layout as buildResetEmailBody; only the instruction sentence differs.
     */
    public String buildUnlockEmailBody(String recepientName, String unlockCode) {
        StringBuilder sb = new StringBuilder();
        sb.append("<table style='width: 100%; background-color: #000080; border: 0;' >");
        sb.append("<tbody>");
        sb.append("<tr style='height: 32px;'>");
        sb.append("<td style='width: 10%; height: 32px;'>&nbsp;<img src='https://assets.example/icon.png' alt='' width='45' height='45' /></td>");
        sb.append("<td style='width: 83.6652%; height: 32px;'><span style='color: #ffffff; font-size: 1.2em;'><strong>Photo Vault</strong></span> <span style='color: #999999;'>Hide your Private Photos and Videos</span></td>");
        sb.append("</tr>");
        sb.append("</tbody>");
        sb.append("</table>");
        sb.append("<h1 style='color: #5e9ca0;'>Welcome ");
        sb.append(recepientName).append(",</h1>");
        sb.append("<p>Use the code below to Unlock all your Albums of Photo Vault App.</p>");
        sb.append("<p style='text-align: center;'>Enter the code below</p>");
        sb.append("<p style='font-size: 1.5em; text-align: center;'><span style='background-color: #00ccff; color: #ffffff;'>&nbsp; &nbsp; &nbsp;");
        sb.append(unlockCode).append("&nbsp; &nbsp; &nbsp;</span></p>");
        sb.append("<p style='font-size: 1.5em;'><span style='font-size: 14px;'>Didn't request this access code? ignore this email.</span></p>");
        sb.append("<p><a title='Photo Vault' href='https://play.google.com/store/apps/details?id=com.example.vault'><img style='display: block; margin-left: auto; margin-right: auto;' src='https://assets.example/store-badge.png' alt='' width='153' height='46' /></a></p>");
        sb.append("<p>&nbsp;</p>");
        sb.append("<p>Regards,</p>");
        sb.append("<p><strong><span style='color: #333399;'>Photo Vault Team</span></strong></p>");
        sb.append("<p>&nbsp;</p>");
        sb.append("<p><strong>&nbsp;</strong></p>");
        return sb.toString();
    }

    public synchronized void sendUnlockCode(String email, String unlockCode, String userName) throws Exception {

        // Reset and unlock mails share this subject prefix, so the subject alone does not tell
        // them apart.
        String subject = "Photo Vault Access Code:" + unlockCode;

        MimeMessage msg = new MimeMessage(session);
        DataHandler dh = new DataHandler(new ByteArrayDataSource(buildUnlockEmailBody(userName, unlockCode).getBytes(), "text/html"));
        msg.setFrom(new InternetAddress("no-reply@mailer.example"));
        msg.setSubject(subject);
        msg.setDataHandler(dh);
        if (email.indexOf(',') > 0) {
            msg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(email));
        } else {
            msg.setRecipient(Message.RecipientType.TO, new InternetAddress(email));
        }
        Transport.send(msg);

    }

}
