// Starts the local server replacements (backend with location lookup, and mail) in one process and prints the system
// properties that point a run of the app at them. Run: java -cp <classes and jars> local.servers.LocalServers
package local.servers;

public class LocalServers {

    public static void main(String[] args) throws Exception {
        int backendPort = BackendServer.start();
        int mailPort = MailServer.start();
        System.out.println("backend and location lookup on 127.0.0.1:" + backendPort + ", SMTPS on 127.0.0.1:" + mailPort);
        for (String key : new String[]{"vault.backend.url", "vault.location.url", "vault.mail.host", "vault.mail.port", "vault.mail.trust"}) {
            System.out.println("-D" + key + "=" + System.getProperty(key));
        }
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            MailServer.stop();
            BackendServer.stop();
        }));
        Thread.currentThread().join();
    }
}
