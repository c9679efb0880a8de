// Stand-in for Cloud Firestore DocumentSnapshot: getData() is null for a missing document; toObject(Class).
package com.google.firebase.firestore;

import local.servers.FirestoreServer;

import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> data;

    public DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public <T> T toObject(Class<T> valueType) {
        return FirestoreServer.toObject(data, valueType);
    }
}
