// Stand-in for Play Billing's obfuscated SkuDetailsResponseListener (f.b.a.a.m).
package f.b.a.a;

import java.util.List;

public interface m {

    void a(g_2 billingResult, List<k_2> skuDetailsList);
}
