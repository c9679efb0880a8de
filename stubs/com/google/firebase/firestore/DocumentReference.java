// Stand-in for Cloud Firestore DocumentReference, backed by local.servers.FirestoreServer. The work is done at once;
// the returned Task's listeners run on the main looper. The obfuscated a(String) = collection, a(Map) = update and
// a(Object, SetOptions) = set are what PremiumUpgradeActivity's purchase code (left as it is) calls.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import local.servers.FirestoreServer;

import java.util.Map;

public class DocumentReference {

    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(path + "/" + collectionPath);
    }

    /** collection */
    public CollectionReference a(String collectionPath) {
        return collection(collectionPath);
    }

    /** A missing document gives a snapshot with null data. */
    public Task<DocumentSnapshot> get() {
        try {
            return Tasks.forResult(new DocumentSnapshot(FirestoreServer.get(path)));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> set(Object data) {
        return write(data, false);
    }

    public Task<Void> set(Object data, SetOptions options) {
        return write(data, options.merge);
    }

    /** set */
    public Task<Void> a(Object data, SetOptions options) {
        return set(data, options);
    }

    /** Fails when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        try {
            FirestoreServer.update(path, data);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** update */
    public Task<Void> a(Map<String, Object> data) {
        return update(data);
    }

    private Task<Void> write(Object data, boolean merge) {
        try {
            FirestoreServer.set(path, data, merge);
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
