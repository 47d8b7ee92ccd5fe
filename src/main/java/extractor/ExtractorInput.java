package extractor;

import java.io.IOException;

/**
 * The bytes that an extractor reads, with the position reached in the whole stream.
 */
public interface ExtractorInput {

    /** Reads up to length bytes into target at offset; returns the count, or -1 at the end. */
    int read(byte[] target, int offset, int length) throws IOException;

    /**
     * The stream position of the next byte that will be read.
     */
    long getPosition();
}
