package extractor;

import player.Format;

import java.io.IOException;

/**
 * Receives one track's format, sample data and sample metadata.
 */
public interface TrackOutput {

    /**
     * Takes the track's format. BaseMediaChunkOutput's wrappers pass it on unchanged, with no time
     * shift.
     */
    void format(Format format);

    /** Takes up to length bytes of sample data; returns the count, or -1 at the end of input. */
    int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException;

    /** Ends a sample of size bytes at timeUs, the last offset bytes of data belonging to the next. */
    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
