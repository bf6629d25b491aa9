/*
 * Helper that reads a known number of bytes from a stream, which it then closes.
 */
package com.dorsaza.upos.sdk.utils.common;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class StreamUtils {
    /**
     * Fills the whole buffer from the stream and closes it; a stream that ends first throws
     * EOFException.
     */
    static void readFully(InputStream in, byte[] buffer) throws IOException {
        try {
            int off = 0;
            while (off < buffer.length) {
                int n = in.read(buffer, off, buffer.length - off);
                if (n < 0) {
                    throw new EOFException();
                }
                off += n;
            }
        } finally {
            // Closing in finally releases the stream whether the read succeeds, runs short or
            // fails with an error.
            in.close();
        }
    }
}
