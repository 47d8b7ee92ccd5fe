package media.chunk;

import java.io.IOException;

import extractor.ExtractorInput;
import extractor.TrackOutput;

/**
 * Reads the samples of a chunk's container and hands them to the track outputs.
 */
public interface ChunkExtractor {

    /** Provides the {@link TrackOutput} of each track that the extractor finds. */
    interface TrackOutputProvider {
        /**
         * The output returned for an id receives that track's samples; id and type come from the
         * container.
         */
        TrackOutput track(int id, int type);
    }

    /** Starts extracting to the provider's outputs, between the given times (microseconds). */
    void init(TrackOutputProvider trackOutputProvider, long startTimeUs, long endTimeUs);

    /** Reads from the input; returns whether there is more to read. */
    boolean read(ExtractorInput input) throws IOException;
}
