// Stand-in for an obfuscated Base64 helper (f.h.c.c.a.a_4) handing on to java.util.Base64 (standard alphabet,
// padded, no line breaks): a(String) = decode, a(byte[]) = encode.
package f.h.c.c.a;

import java.util.Base64;

public final class a_4 {

    private a_4() {
    }

    public static byte[] a(String encoded) {
        return Base64.getDecoder().decode(encoded);
    }

    public static String a(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
