// Stand-in for Firebase Storage StorageMetadata: getPath() = the object path, getReference().
package com.google.firebase.storage;

public class StorageMetadata {

    private final String path;
    private final StorageReference reference;

    public StorageMetadata(StorageReference reference) {
        this.reference = reference;
        this.path = reference.getPath();
    }

    /** The object path; "" when there is none. */
    public String getPath() {
        return path != null ? path : "";
    }

    public StorageReference getReference() {
        return reference;
    }
}
