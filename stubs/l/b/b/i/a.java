// Stand-in for Bouncy Castle's obfuscated AES engine (l.b.b.i.a): a real org.bouncycastle.crypto.engines.AESEngine
// (keys of 16, 24 or 32 bytes).
package l.b.b.i;

import org.bouncycastle.crypto.engines.AESEngine;

public class a extends AESEngine {
}
