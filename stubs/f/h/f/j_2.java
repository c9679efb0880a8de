// Stand-in for Gson's obfuscated Gson face (f.h.f.j_2), handing the work to a real com.google.gson.Gson:
// a(Object) = toJson, a(String, Class) = fromJson. Same JSON as a plain new Gson().
// Only the purchase code in PremiumUpgradeActivity (left as it is) still uses it; the rest of the app calls
// com.google.gson.Gson directly.
package f.h.f;

import com.google.gson.Gson;

public final class j_2 {

    private final Gson gson = new Gson();

    public String a(Object source) {
        return gson.toJson(source);
    }

    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
