// Stand-in for Play Billing's obfuscated BillingClientStateListener (f.b.a.a.e_2):
// a(g_2) = onBillingSetupFinished, a() = onBillingServiceDisconnected.
package f.b.a.a;

public interface e_2 {

    void a(g_2 billingResult);

    void a();
}
