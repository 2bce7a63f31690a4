/*
 * Reads an InputStream to its end into a byte array or a decoded String, in chunks of a given or
 * default size.
 */
package net.nortavan.logpush;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

class IOUtil {
    /**
     * Public and non-final, so a change here alters the chunk size of every later call that uses
     * the default.
     */
    public static int DEFAULT_BUFFER_SIZE = 1024;

    private IOUtil() {
    }

    static byte[] readAll(InputStream in, int bufferSize) throws IOException {
        byte[] buf = new byte[bufferSize];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len;
        // read returns -1 only at end of stream, so a zero-length read just loops; the stream is
        // left open for the caller.
        while ((len = in.read(buf)) >= 0) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        return readAll(in, DEFAULT_BUFFER_SIZE);
    }

    static String readAllString(InputStream in, int bufferSize, Charset charset) throws IOException {
        // The whole byte array is decoded at once, so a multi-byte character split across two
        // chunks still decodes correctly.
        return new String(readAll(in, bufferSize), charset);
    }

    static String readAllString(InputStream in, Charset charset) throws IOException {
        return readAllString(in, DEFAULT_BUFFER_SIZE, charset);
    }

    static String readAllString(InputStream in, int bufferSize, String charset) throws IOException {
        // Charset.forName throws for an unknown or malformed name before any bytes are read.
        return readAllString(in, bufferSize, Charset.forName(charset));
    }

    static String readAllString(InputStream in, String charset) throws IOException {
        return readAllString(in, DEFAULT_BUFFER_SIZE, Charset.forName(charset));
    }
}
