// Stand-in for Cloud Firestore FirebaseFirestore, backed by local.servers.FirestoreServer.
// Three naming generations: getInstance() = e(); collection(String) = a(String).
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** getInstance */
    public static FirebaseFirestore e() {
        return INSTANCE;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    /** collection */
    public CollectionReference a(String collectionPath) {
        return collection(collectionPath);
    }
}
