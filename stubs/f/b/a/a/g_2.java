// Stand-in for Play Billing's obfuscated BillingResult (f.b.a.a.g_2): a = response code (0 OK, 1 user cancelled),
// b = debug message; g_2.a() gives a builder whose a() builds.
package f.b.a.a;

public final class g_2 {

    public int a;
    public String b;

    public static a a() {
        return new a();
    }

    @Override
    public String toString() {
        return "Response Code: " + a + ", Debug Message: " + b;
    }

    public static final class a {

        public int a;
        public String b = "";

        public g_2 a() {
            g_2 result = new g_2();
            result.a = a;
            result.b = b;
            return result;
        }
    }
}
