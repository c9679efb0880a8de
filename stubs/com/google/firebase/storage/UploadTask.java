// Stand-in for Firebase Storage UploadTask: copies the file's bytes to the reference's object when started (e()).
package com.google.firebase.storage;

import android.net.Uri;

import f.h.d.d0.a0;
import local.servers.StorageServer;

import java.io.File;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    private final StorageReference storageRef;
    private final Uri file;

    public UploadTask(StorageReference storageRef, StorageMetadata metadata, Uri file, Uri uploadSessionUri) {
        this.storageRef = storageRef;
        this.file = file;
        this.snapshot = new TaskSnapshot(storageRef);
    }

    @Override
    protected void run() throws Exception {
        StorageServer.upload(storageRef.getBucket(), storageRef.getPath(), new File(file.getPath()));
    }

    public static class TaskSnapshot extends a0.SnapshotBase {

        /** The uploaded object's metadata. */
        public final StorageMetadata c;

        TaskSnapshot(StorageReference reference) {
            super(reference);
            this.c = new StorageMetadata(reference);
        }
    }
}
