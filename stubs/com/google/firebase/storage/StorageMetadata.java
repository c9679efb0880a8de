// Stand-in for Firebase Storage StorageMetadata: field a = the object path, b() = getReference.
package com.google.firebase.storage;

public class StorageMetadata {

    public String a;
    private final StorageReference reference;

    public StorageMetadata(StorageReference reference) {
        this.reference = reference;
        this.a = reference.getPath();
    }

    public StorageReference b() {
        return reference;
    }
}
