// Stand-in for Play Billing's obfuscated BillingResults (f.b.a.a.w): the fixed results the client reports without
// asking the store (-2 feature not supported, 5 developer error, -1 service disconnected, -3 service timeout).
package f.b.a.a;

public final class w {

    public static final g_2 b = result(-2); // client does not support acknowledging purchases
    public static final g_2 h = result(-2); // client does not support extra params
    public static final g_2 i = result(5); // invalid purchase token
    public static final g_2 l = result(-1); // service connection is disconnected
    public static final g_2 m = result(-3); // timeout communicating with service
    public static final g_2 n = result(-2); // client does not support subscriptions
    public static final g_2 o = result(-2); // client does not support subscriptions update

    private w() {
    }

    static g_2 result(int responseCode) {
        g_2.a builder = g_2.a();
        builder.a = responseCode;
        return builder.a();
    }
}
