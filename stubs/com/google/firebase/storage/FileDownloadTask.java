// Stand-in for Firebase Storage FileDownloadTask: writes the object's bytes into the destination file; success comes
// only after they are in place, a missing object gives a failure.
package com.google.firebase.storage;

import local.servers.StorageServer;

import java.io.File;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    private final StorageReference storageRef;
    private final File destinationFile;

    FileDownloadTask(StorageReference storageRef, File destinationFile) {
        this.storageRef = storageRef;
        this.destinationFile = destinationFile;
        this.snapshot = new TaskSnapshot(this, storageRef);
    }

    @Override
    protected void run() throws Exception {
        StorageServer.download(storageRef.getBucket(), storageRef.getPath(), destinationFile);
    }

    public static class TaskSnapshot extends StorageTask.SnapshotBase {

        TaskSnapshot(FileDownloadTask task, StorageReference storage) {
            super(task, storage);
        }
    }
}
