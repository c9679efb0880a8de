// Stand-in for Play Billing's obfuscated SkuDetails (f.b.a.a.k_2): a = the original JSON, b = its JSONObject
// (price, price_amount_micros, productId, type, skuDetailsToken); a() price, b() sku id, c() type, d() package name.
package f.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class k_2 {

    public final String a;
    public final JSONObject b;

    public k_2(String originalJson) throws JSONException {
        a = originalJson;
        b = new JSONObject(originalJson);
    }

    public String a() {
        return b.optString("price");
    }

    public String b() {
        return b.optString("productId");
    }

    public String c() {
        return b.optString("type");
    }

    public String d() {
        return b.optString("packageName");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + a;
    }
}
