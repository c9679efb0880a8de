// Stand-in for Bouncy Castle's obfuscated InvalidCipherTextException (l.b.b.e_2): a real
// org.bouncycastle.crypto.InvalidCipherTextException (checked).
package l.b.b;

import org.bouncycastle.crypto.InvalidCipherTextException;

public class e_2 extends InvalidCipherTextException {

    public e_2(String message, Throwable cause) {
        super(message, cause);
    }
}
