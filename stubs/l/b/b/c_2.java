// Stand-in for Bouncy Castle's obfuscated DataLengthException (l.b.b.c_2): a real
// org.bouncycastle.crypto.DataLengthException (unchecked).
package l.b.b;

import org.bouncycastle.crypto.DataLengthException;

public class c_2 extends DataLengthException {

    public c_2(String message) {
        super(message);
    }
}
