// Stand-in for Play Billing's obfuscated AcknowledgePurchaseResponseListener (f.b.a.a.b).
package f.b.a.a;

public interface b {

    void a(g_2 billingResult);
}
