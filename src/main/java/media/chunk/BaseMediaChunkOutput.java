/*
 * Maps an extractor's track requests to outputs by track type and wraps each output so sample
 * times gain sampleOffsetUs; formats and sample data pass through unchanged.
 */
package media.chunk;

import player.Format;

import java.io.IOException;

import extractor.ExtractorInput;
import extractor.TrackOutput;

/**
 * The outputs of a media chunk's tracks, by track type; every sample time is shifted by the
 * sample offset.
 */
public final class BaseMediaChunkOutput implements ChunkExtractor.TrackOutputProvider {

    private final int[] trackTypes;

    private final TrackOutput[] trackOutputs;

    /**
     * Read at each sampleMetadata call, not when a wrapper is made, so a new offset also applies
     * to wrappers already handed out.
     */
    private long sampleOffsetUs;

    public BaseMediaChunkOutput(int[] trackTypes, TrackOutput[] trackOutputs) {
        this.trackTypes = trackTypes;
        this.trackOutputs = trackOutputs;
    }

    public void setSampleOffsetUs(long sampleOffsetUs) {
        this.sampleOffsetUs = sampleOffsetUs;
    }

    @Override
    public TrackOutput track(int id, int type) {
        // The first entry with a matching type wins; the track id plays no part, and a type with
        // no entry throws.
        for (int i = 0; i < trackTypes.length; i++) {
            if (trackTypes[i] == type) {
                // Each call makes a new wrapper around the same underlying output.
                return offset(trackOutputs[i]);
            }
        }
        throw new IllegalArgumentException("No output for track type " + type);
    }

    private TrackOutput offset(TrackOutput output) {
        return new TrackOutput() {
            @Override
            public void format(Format format) {
                output.format(format);
            }

            @Override
            public int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException {
                return output.sampleData(input, length, allowEndOfInput);
            }

            @Override
            public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
                // E.g. a sample at 2,000,000 us with an offset of 500,000 us is written at
                // 2,500,000 us.
                output.sampleMetadata(timeUs + sampleOffsetUs, flags, size, offset, cryptoData);
            }
        };
    }
}
