package upstream;

import java.io.IOException;

/**
 * A source of bytes that is opened at a {@link DataSpec}, read and closed.
 */
public interface DataSource {

    /** Opens the source; returns the bytes that can be read, or -1 if unknown. */
    long open(DataSpec dataSpec) throws IOException;

    /** Reads up to length bytes into buffer at offset; returns the count, or -1 at the end. */
    int read(byte[] buffer, int offset, int length) throws IOException;

    /**
     * Releases the source; closeQuietly calls it and drops its IOException.
     */
    void close() throws IOException;
}
