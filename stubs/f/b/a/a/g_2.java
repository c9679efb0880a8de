// Stand-in for Play Billing's obfuscated BillingResult (f.b.a.a.g_2): a = response code (0 OK, 1 user cancelled);
// g_2.a() gives a builder (a code, b debug message, which no one reads) whose a() builds.
package f.b.a.a;

public final class g_2 {

    public int a;

    public static a a() {
        return new a();
    }

    public static final class a {

        public int a;
        public String b;

        public g_2 a() {
            g_2 result = new g_2();
            result.a = a;
            return result;
        }
    }
}
