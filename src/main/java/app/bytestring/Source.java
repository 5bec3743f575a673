/*
 * Declares a closeable source that reads bytes into a Buffer.
 */
package app.bytestring;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    @Override
    void close() throws IOException;

    long read(Buffer buffer, long byteCount) throws IOException;
}
