// Local replacement for the sign-in service's account store: each account (email = the password given at
// create-account) is a line of <app data dir>/auth/accounts.properties, beside the cloud store and file storage.
package local.servers;

import android.app.ActivityThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class AuthServer {

    private AuthServer() {
    }

    private static File file() {
        return new File(new File(ActivityThread.currentApplication().getDataDir(), "auth"), "accounts.properties");
    }

    /** The account's password, or null when there is no such account. */
    public static synchronized String password(String email) throws IOException {
        Properties accounts = new Properties();
        if (file().isFile()) {
            try (InputStream in = new FileInputStream(file())) {
                accounts.load(in);
            }
        }
        return accounts.getProperty(email);
    }

    /** Adds the account; the caller has checked that there is none for the email yet. */
    public static synchronized void create(String email, String password) throws IOException {
        file().getParentFile().mkdirs();
        Properties account = new Properties();
        account.setProperty(email, password);
        try (OutputStream out = new FileOutputStream(file(), true)) {
            account.store(out, null);
        }
    }
}
