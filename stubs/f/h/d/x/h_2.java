// Stand-in for Cloud Firestore's obfuscated DocumentSnapshot (f.h.d.x.h_2): b() = getData (null for a missing
// document), a(Class) = toObject.
package f.h.d.x;

import local.servers.FirestoreServer;

import java.util.Map;

public class h_2 {

    private final Map<String, Object> data;

    public h_2(Map<String, Object> data) {
        this.data = data;
    }

    public Map<String, Object> b() {
        return data;
    }

    public <T> T a(Class<T> valueType) {
        return FirestoreServer.toObject(data, valueType);
    }
}
