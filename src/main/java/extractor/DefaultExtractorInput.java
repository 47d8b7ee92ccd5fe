package extractor;

import java.io.IOException;

import upstream.DataSource;

/**
 * An {@link ExtractorInput} on an opened {@link DataSource}, starting at a stream position.
 */
public final class DefaultExtractorInput implements ExtractorInput {

    private final DataSource dataSource;

    private long position;

    /** @param length The stream's whole length, or -1 if unknown. */
    public DefaultExtractorInput(DataSource dataSource, long position, long length) {
        this.dataSource = dataSource;
        // Reads count from this stream position, not from zero. The length argument is not kept.
        this.position = position;
    }

    @Override
    public int read(byte[] target, int offset, int length) throws IOException {
        int read = dataSource.read(target, offset, length);
        // -1 marks the end of input, so it must not be added to the position.
        if (read != -1) {
            position += read;
        }
        return read;
    }

    @Override
    public long getPosition() {
        return position;
    }
}
