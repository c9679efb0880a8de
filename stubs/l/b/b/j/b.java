// Stand-in for Bouncy Castle's obfuscated PaddedBufferedBlockCipher (l.b.b.j.b): a real
// org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher (PKCS7 padding, no chaining);
// a(boolean, CipherParameters) = init, a(in, inOff, len, out, outOff) = processBytes, a(out, outOff) = doFinal.
// Bouncy Castle's DataLengthException / InvalidCipherTextException come out as the faces l.b.b.c_2 / l.b.b.e_2.
package l.b.b.j;

import l.b.b.c_2;
import l.b.b.e_2;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;

public class b extends PaddedBufferedBlockCipher {

    public b(BlockCipher engine) {
        super(engine);
    }

    public void a(boolean forEncryption, CipherParameters parameters) {
        init(forEncryption, parameters);
    }

    public int a(byte[] in, int inOff, int len, byte[] out, int outOff) throws c_2, IllegalStateException {
        try {
            return processBytes(in, inOff, len, out, outOff);
        } catch (DataLengthException e) {
            throw new c_2(e.getMessage());
        }
    }

    public int a(byte[] out, int outOff) throws c_2, IllegalStateException, e_2 {
        try {
            return doFinal(out, outOff);
        } catch (DataLengthException e) {
            throw new c_2(e.getMessage());
        } catch (InvalidCipherTextException e) {
            throw new e_2(e.getMessage(), e);
        }
    }
}
