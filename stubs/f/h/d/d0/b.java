// Stand-in for Firebase Storage's obfuscated FileDownloadTask (f.h.d.d0.b): writes the object's bytes into the
// destination file; success comes only after they are in place, a missing object gives a failure.
package f.h.d.d0;

import com.google.firebase.storage.StorageReference;

import local.servers.StorageServer;

import java.io.File;

public class b extends a0<b.a> {

    private final StorageReference storageRef;
    private final File destinationFile;

    public b(StorageReference storageRef, File destinationFile) {
        this.storageRef = storageRef;
        this.destinationFile = destinationFile;
        this.snapshot = new a(this, storageRef);
    }

    @Override
    protected void run() throws Exception {
        StorageServer.download(storageRef.getBucket(), storageRef.getPath(), destinationFile);
    }

    /** TaskSnapshot; this$0 is the owning task (declared, as the callers name it). */
    public static class a extends a0.SnapshotBase {

        public b this$0;

        a(b task, StorageReference storage) {
            super(storage);
            this.this$0 = task;
        }
    }
}
