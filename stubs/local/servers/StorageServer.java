// Local replacement for the Cloud Storage server: each object is a file at
// <app data dir>/storage/<bucket>/<object path>.
package local.servers;

import android.app.ActivityThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StorageServer {

    /** The one bucket the app's storage references point to. */
    public static final String BUCKET = "vault-keepsafe.appspot.com";

    private StorageServer() {
    }

    public static File objectFile(String bucket, String path) {
        return new File(new File(new File(ActivityThread.currentApplication().getDataDir(), "storage"), bucket), path);
    }

    /** Stores the bytes of source as the object. */
    public static synchronized void upload(String bucket, String path, File source) throws IOException {
        File target = objectFile(bucket, path);
        File parent = target.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        copy(source, target);
    }

    /** Writes the object's bytes into destination; fails when there is no such object. */
    public static synchronized void download(String bucket, String path, File destination) throws IOException {
        File source = objectFile(bucket, path);
        if (!source.isFile()) {
            throw new FileNotFoundException("Object does not exist at location: gs://" + bucket + "/" + path);
        }
        copy(source, destination);
    }

    private static void copy(File source, File target) throws IOException {
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
