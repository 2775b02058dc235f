package com.obleren.epocket.utils.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers. None of them closes the streams it is given, except {@link #write} and
 * {@link #closeQuietly}.
 */
public class IOUtils {

    private static final int BUFFER_SIZE = 8 * 1024;

    private IOUtils() {
    }

    /**
     * Closes without throwing; null is ignored.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies all bytes and returns how many were copied, -1 when that is more than
     * Integer.MAX_VALUE (use {@link #copyLarge} then).
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLarge(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int n;
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
            count += n;
        }
        output.flush();
        return count;
    }

    public static byte[] toByteArray(InputStream input) throws IOException {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copyLarge(input, output);
            return output.toByteArray();
        } finally {
            closeQuietly(input);
        }
    }

    /**
     * Reads the whole stream as UTF-8 text and closes it.
     */
    public static String toString(InputStream input) throws IOException {
        return new String(toByteArray(input), "UTF-8");
    }

    /**
     * Writes the bytes and closes the stream.
     */
    public static void write(byte[] data, OutputStream output) throws IOException {
        try {
            if (data != null) {
                output.write(data);
                output.flush();
            }
        } finally {
            closeQuietly(output);
        }
    }
}
