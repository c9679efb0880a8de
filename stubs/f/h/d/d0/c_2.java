// Stand-in for Firebase Storage's obfuscated FirebaseStorage (f.h.d.d0.c_2): b() = getInstance (never throws),
// a() = getReference, a(String) = getReferenceFromUrl for gs://<bucket>/<path> URLs.
package f.h.d.d0;

import com.google.firebase.storage.StorageReference;

import local.servers.StorageServer;

public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    public static c_2 b() {
        return INSTANCE;
    }

    public StorageReference a() {
        return new StorageReference(StorageServer.BUCKET, "");
    }

    public StorageReference a(String fullUrl) {
        if (fullUrl == null || !fullUrl.startsWith("gs://")) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + fullUrl);
        }
        String rest = fullUrl.substring("gs://".length());
        int slash = rest.indexOf('/');
        return slash == -1 ? new StorageReference(rest, "") : new StorageReference(rest.substring(0, slash), rest.substring(slash + 1));
    }
}
