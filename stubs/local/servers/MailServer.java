// Local replacement for the SMTPS server MailSender sends to: hands on to GreenMail, which speaks SMTP on 127.0.0.1,
// accepts any login and keeps every message; in front of it sits a TLS port with GreenMail's self-signed certificate
// (GreenMail's own SMTPS port adds anonymous cipher suites, which Conscrypt, the TLS provider under Robolectric,
// refuses). start() points the app at the TLS port through the system
// properties vault.mail.host, vault.mail.port and vault.mail.trust (the hosts whose certificate MailSender accepts as
// it is); stop() puts the original server back.
package local.servers;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MailServer {

    public static GreenMail greenMail;
    public static ServerSocket tlsServerSocket;

    /** Starts the server (once) and returns its SMTPS port. */
    public static synchronized int start() throws Exception {
        if (greenMail == null) {
            greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP).dynamicPort());
            greenMail.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
            greenMail.start();

            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = GreenMail.class.getClassLoader().getResourceAsStream("greenmail.p12")) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);
            tlsServerSocket = tls.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            ServerSocket listening = tlsServerSocket;
            int smtpPort = greenMail.getSmtp().getPort();
            Thread acceptor = new Thread(() -> accept(listening, smtpPort), "smtps-front");
            acceptor.setDaemon(true);
            acceptor.start();
        }
        int port = tlsServerSocket.getLocalPort();
        System.setProperty("vault.mail.host", "127.0.0.1");
        System.setProperty("vault.mail.port", String.valueOf(port));
        System.setProperty("vault.mail.trust", "127.0.0.1");
        return port;
    }

    public static synchronized void stop() {
        if (greenMail != null) {
            try {
                tlsServerSocket.close();
            } catch (IOException e) {
                // already closed
            }
            greenMail.stop();
            greenMail = null;
            tlsServerSocket = null;
        }
        System.clearProperty("vault.mail.host");
        System.clearProperty("vault.mail.port");
        System.clearProperty("vault.mail.trust");
    }

    /** Every message received since start(), oldest first. */
    public static MimeMessage[] received() {
        return greenMail.getReceivedMessages();
    }

    /** Waits up to timeoutMillis until at least count messages have arrived; false if they did not. */
    public static boolean waitForMessages(int count, long timeoutMillis) {
        return greenMail.waitForIncomingEmail(timeoutMillis, count);
    }

    /** Each TLS connection is joined to a plain connection to GreenMail's SMTP port. */
    static void accept(ServerSocket listening, int smtpPort) {
        while (!listening.isClosed()) {
            try {
                Socket client = listening.accept();
                Socket smtp = new Socket("127.0.0.1", smtpPort);
                pump(client, smtp);
                pump(smtp, client);
            } catch (IOException e) {
                // closed by stop(), or one connection failed; the loop condition tells which
            }
        }
    }

    static void pump(Socket from, Socket to) {
        Thread copier = new Thread(() -> {
            try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    out.flush();
                }
            } catch (IOException e) {
                // the other side closed
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }, "smtps-pump");
        copier.setDaemon(true);
        copier.start();
    }
}
