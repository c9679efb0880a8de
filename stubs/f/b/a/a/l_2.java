// Stand-in for Play Billing's obfuscated SkuDetailsParams (f.b.a.a.l_2): a = sku type ("subs"/"inapp"),
// b = the sku ids; l_2.a() gives a builder (a(List) = setSkusList, field a = type, a() = build).
package f.b.a.a;

import java.util.ArrayList;
import java.util.List;

public final class l_2 {

    public String a;
    public List<String> b;

    public static a a() {
        return new a();
    }

    public static final class a {

        public String a;
        public List<String> b;

        public a a(List<String> skuList) {
            b = new ArrayList<>(skuList);
            return this;
        }

        public l_2 a() {
            l_2 params = new l_2();
            params.a = a;
            params.b = b;
            return params;
        }
    }
}
