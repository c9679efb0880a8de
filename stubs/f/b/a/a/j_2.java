// Stand-in for Play Billing's obfuscated PurchasesUpdatedListener (f.b.a.a.j_2).
package f.b.a.a;

import java.util.List;

public interface j_2 {

    void a(g_2 billingResult, List<i_2> purchases);
}
