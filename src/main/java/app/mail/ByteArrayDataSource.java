package app.mail;

import i.a.g_2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the given array itself, so changes to it show up in streams opened later.
 */
public class ByteArrayDataSource implements g_2 {

    public byte[] data;
    public String contentType;

    public ByteArrayDataSource(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    // Content type, falling back to generic binary data.
    @Override
    public String a() {
        if (contentType == null) {
            return "application/octet-stream";
        } else {
            return contentType;
        }
    }

    // Stream over the held bytes.
    @Override
    public InputStream b() throws IOException {
        // Each call returns a fresh stream from byte 0, so the content can be read more than once.
        return new ByteArrayInputStream(data);
    }

    // Name of this data source.
    @Override
    public String c() {
        return "ByteArrayDataSource";
    }
}
