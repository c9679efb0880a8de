// Stand-in for JavaBeans Activation's obfuscated DataHandler (i.a.e_2): a real javax.activation.DataHandler over
// the given i.a.g_2, adapted to a read-only javax.activation.DataSource.
package i.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;

public class e_2 extends DataHandler {

    public e_2(g_2 source) {
        super(new DataSourceAdapter(source));
    }

    private static final class DataSourceAdapter implements DataSource {

        private final g_2 source;

        DataSourceAdapter(g_2 source) {
            this.source = source;
        }

        @Override
        public String getContentType() {
            return source.a();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return source.b();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            throw new IOException("Not Supported");
        }

        @Override
        public String getName() {
            return source.c();
        }
    }
}
