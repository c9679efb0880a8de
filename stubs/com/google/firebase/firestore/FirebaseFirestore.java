// Stand-in for Cloud Firestore FirebaseFirestore, backed by local.servers.FirestoreServer. a(String) = collection, as
// PremiumUpgradeActivity's purchase code (left as it is) calls it.
package com.google.firebase.firestore;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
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
