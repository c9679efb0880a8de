// Stand-in for Bouncy Castle's obfuscated KeyParameter (l.b.b.k.b): a real
// org.bouncycastle.crypto.params.KeyParameter.
package l.b.b.k;

import org.bouncycastle.crypto.params.KeyParameter;

public class b extends KeyParameter {

    public b(byte[] key) {
        super(key);
    }
}
