package app.mail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Holds the given array itself, so changes to it show up in streams opened later.
 */
public class ByteArrayDataSource implements DataSource {

    public byte[] data;
    public String contentType;

    public ByteArrayDataSource(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    // Content type, falling back to generic binary data.
    @Override
    public String getContentType() {
        if (contentType == null) {
            return "application/octet-stream";
        } else {
            return contentType;
        }
    }

    // Stream over the held bytes.
    @Override
    public InputStream getInputStream() throws IOException {
        // Each call returns a fresh stream from byte 0, so the content can be read more than once.
        return new ByteArrayInputStream(data);
    }

    // Writing is not supported: the data source is read-only.
    @Override
    public OutputStream getOutputStream() throws IOException {
        throw new IOException("Not Supported");
    }

    // Name of this data source.
    @Override
    public String getName() {
        return "ByteArrayDataSource";
    }
}
