// Stand-in for Play Billing's obfuscated BillingFlowParams (f.b.a.a.f_2): a accountId, b developer id, c old sku,
// d old purchase token, e extra id, f proration mode, g the SkuDetails to buy, h vr purchase flag; a() = the SKU
// list. The one constructor parameter is the builder marker the code passes as null.
package f.b.a.a;

import java.util.ArrayList;

public final class f_2 {

    public String a;
    public String b;
    public String c;
    public String d;
    public String e;
    public int f;
    public ArrayList<k_2> g;
    public boolean h;

    public f_2(Object unusedMarker) {
    }

    public ArrayList<k_2> a() {
        return g;
    }
}
