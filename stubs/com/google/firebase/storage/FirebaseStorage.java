// Stand-in for Firebase Storage FirebaseStorage, backed by local.servers.StorageServer: getInstance() (never throws),
// getReference(), getReferenceFromUrl(String) for gs://<bucket>/<path> URLs.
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

    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (fullUrl == null || !fullUrl.startsWith("gs://")) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + fullUrl);
        }
        String rest = fullUrl.substring("gs://".length());
        int slash = rest.indexOf('/');
        return slash == -1 ? new StorageReference(rest, "") : new StorageReference(rest.substring(0, slash), rest.substring(slash + 1));
    }
}
