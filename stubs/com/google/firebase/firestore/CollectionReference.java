// Stand-in for Cloud Firestore CollectionReference. a(String) = document, as PremiumUpgradeActivity's purchase code
// (left as it is) calls it.
package com.google.firebase.firestore;

public class CollectionReference {

    private final String path;

    CollectionReference(String path) {
        this.path = path;
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(path + "/" + documentPath);
    }

    /** document */
    public DocumentReference a(String documentPath) {
        return document(documentPath);
    }
}
