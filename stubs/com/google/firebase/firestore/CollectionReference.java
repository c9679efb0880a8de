// Stand-in for Cloud Firestore CollectionReference: document(String) = a(String).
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
