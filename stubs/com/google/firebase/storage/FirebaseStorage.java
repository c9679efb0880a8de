// Stand-in for Firebase Storage FirebaseStorage, backed by local.servers.StorageServer.
package com.google.firebase.storage;

import local.servers.StorageServer;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(StorageServer.BUCKET, "");
    }
}
