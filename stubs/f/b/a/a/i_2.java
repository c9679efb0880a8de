// Stand-in for Play Billing's obfuscated Purchase (f.b.a.a.i_2): a = original JSON, b = signature, c = its
// JSONObject (orderId, productId, purchaseState, purchaseToken, purchaseTime, packageName, developerPayload,
// acknowledged); a() orderId, b() sku. Only d_2.setTestPurchase (called by tests) ever brings one to the app.
package f.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public final class i_2 {

    public final String a;
    public final String b;
    public final JSONObject c;

    public i_2(String originalJson, String signature) throws JSONException {
        a = originalJson;
        b = signature;
        c = new JSONObject(originalJson);
    }

    public String a() {
        return c.optString("orderId");
    }

    public String b() {
        return c.optString("productId");
    }
}
