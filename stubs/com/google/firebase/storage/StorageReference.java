// Stand-in for Firebase Storage StorageReference: a bucket and an object path; toString() = gs://<bucket>/<path>.
// a(File) = getFile (obfuscated name).
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {

    private final String bucket;
    private final String path;

    public StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getBucket() {
        return bucket;
    }

    /** The object path, without a leading '/'. */
    public String getPath() {
        return path;
    }

    /** getFile: downloads the object into destinationFile. */
    public f.h.d.d0.b a(File destinationFile) {
        f.h.d.d0.b task = new f.h.d.d0.b(this, destinationFile);
        task.e();
        return task;
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
