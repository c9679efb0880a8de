// Stand-in for Firebase Storage UploadTask: copies the file's bytes to the reference's object when queued (queue()).
package com.google.firebase.storage;

import android.net.Uri;

import local.servers.StorageServer;

import java.io.File;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private final StorageReference storageRef;
    private final Uri file;

    /**
     * The metadata and session URI are ignored, unlike the library, which applies the metadata to
     * the stored object and can resume from the session.
     */
    public UploadTask(StorageReference storageRef, StorageMetadata metadata, Uri file, Uri uploadSessionUri) {
        this.storageRef = storageRef;
        this.file = file;
        this.snapshot = new TaskSnapshot(this, storageRef);
    }

    @Override
    protected void run() throws Exception {
        StorageServer.upload(storageRef.getBucket(), storageRef.getPath(), new File(file.getPath()));
    }

    public static class TaskSnapshot extends StorageTask.SnapshotBase {

        private final StorageMetadata metadata;

        TaskSnapshot(UploadTask task, StorageReference reference) {
            super(task, reference);
            this.metadata = new StorageMetadata(reference);
        }

        /** The uploaded object's metadata. */
        public StorageMetadata getMetadata() {
            return metadata;
        }
    }
}
