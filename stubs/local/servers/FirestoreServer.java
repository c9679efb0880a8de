// Local replacement for the Cloud Firestore server: each document is a JSON file under
// <app data dir>/firestore/<collection>/<document>.json; a subcollection lives in the folder <collection>/<document>/.
// Values are turned into JSON maps through their bean getters (Jackson).
package local.servers;

import android.app.ActivityThread;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public final class FirestoreServer {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    private FirestoreServer() {
    }

    public static File root() {
        return new File(ActivityThread.currentApplication().getDataDir(), "firestore");
    }

    /** The document's data, or null when it does not exist. */
    @SuppressWarnings("unchecked")
    public static synchronized Map<String, Object> get(String documentPath) throws IOException {
        File file = documentFile(documentPath);
        if (!file.isFile()) {
            return null;
        }
        return MAPPER.readValue(file, LinkedHashMap.class);
    }

    /** Replaces the document, or with merge deep-merges the given fields into it. */
    public static synchronized void set(String documentPath, Object data, boolean merge) throws IOException {
        Map<String, Object> fields = toMap(data);
        Map<String, Object> existing = merge ? get(documentPath) : null;
        if (existing != null) {
            deepMerge(existing, fields);
            fields = existing;
        }
        write(documentPath, fields);
    }

    /** Replaces the given top-level fields; fails when the document does not exist. */
    public static synchronized void update(String documentPath, Map<String, Object> data) throws IOException {
        Map<String, Object> existing = get(documentPath);
        if (existing == null) {
            throw new FileNotFoundException("NOT_FOUND: No document to update: " + documentPath);
        }
        existing.putAll(toMap(data));
        write(documentPath, existing);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> toMap(Object data) {
        return MAPPER.convertValue(MAPPER.valueToTree(data), LinkedHashMap.class);
    }

    public static <T> T toObject(Map<String, Object> data, Class<T> valueType) {
        return data == null ? null : MAPPER.convertValue(data, valueType);
    }

    private static File documentFile(String documentPath) {
        return new File(root(), documentPath + ".json");
    }

    private static void write(String documentPath, Map<String, Object> fields) throws IOException {
        File file = documentFile(documentPath);
        File parent = file.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("Cannot create " + parent);
        }
        MAPPER.writeValue(file, fields);
    }

    @SuppressWarnings("unchecked")
    private static void deepMerge(Map<String, Object> target, Map<String, Object> source) {
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            Object old = target.get(entry.getKey());
            if (old instanceof Map && entry.getValue() instanceof Map) {
                deepMerge((Map<String, Object>) old, (Map<String, Object>) entry.getValue());
            } else {
                target.put(entry.getKey(), entry.getValue());
            }
        }
    }
}
