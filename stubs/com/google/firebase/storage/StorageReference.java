// Stand-in for Firebase Storage StorageReference: a bucket and an object path; toString() = gs://<bucket>/<path>.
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

    /** Downloads the object into destinationFile. */
    public FileDownloadTask getFile(File destinationFile) {
        FileDownloadTask task = new FileDownloadTask(this, destinationFile);
        task.queue();
        return task;
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
