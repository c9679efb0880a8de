// Stand-in for Gson's obfuscated JsonObject face (f.h.f.r), wrapping a real com.google.gson.JsonObject:
// a(String, String) / a(String, Number) = addProperty, a() = deepCopy, toString() = the JSON text. The purchase code
// in PremiumUpgradeActivity (left as it is) hands one to RemoteSyncer.syncUserDetails, so that method and its other
// caller (FileUploadService) keep it; the rest of the app builds com.google.gson.JsonObject directly.
package f.h.f;

import com.google.gson.JsonObject;

public final class r extends o {

    private final JsonObject jsonObject;

    public r() {
        this(new JsonObject());
    }

    private r(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public JsonObject element() {
        return jsonObject;
    }

    public void a(String property, String value) {
        jsonObject.addProperty(property, value);
    }

    public void a(String property, Number value) {
        jsonObject.addProperty(property, value);
    }

    public r a() {
        return new r(jsonObject.deepCopy());
    }
}
