// Stand-in for Play Billing's obfuscated BillingClient (f.b.a.a.c_2): a(e_2) = startConnection,
// a(l_2, m) = querySkuDetailsAsync. The one implementation is d_2.
package f.b.a.a;

public abstract class c_2 {

    public abstract void a(e_2 listener);

    public abstract void a(l_2 params, m listener);
}
