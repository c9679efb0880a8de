// Stand-in for JavaBeans Activation's obfuscated DataSource (i.a.g_2): a() = getContentType,
// b() = getInputStream, c() = getName. i.a.e_2 adapts it to the real javax.activation.DataSource.
package i.a;

import java.io.IOException;
import java.io.InputStream;

public interface g_2 {

    String a();

    InputStream b() throws IOException;

    String c();
}
