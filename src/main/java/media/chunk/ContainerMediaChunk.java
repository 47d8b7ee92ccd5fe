package media.chunk;

import player.Format;

import upstream.DataSource;
import upstream.DataSpec;

/**
 * A {@link BaseMediaChunk} whose samples go to the {@link BaseMediaChunkOutput} it is initialized
 * with, clipped to the given times.
 */
public abstract class ContainerMediaChunk extends BaseMediaChunk {

    /**
     * Bounds in microseconds that output samples are clipped to, apart from the chunk's full span
     * in startTimeUs and endTimeUs.
     */
    public final long clippedStartTimeUs;

    public final long clippedEndTimeUs;

    /**
     * Null until init runs.
     */
    private BaseMediaChunkOutput output;

    public ContainerMediaChunk(
            DataSource dataSource,
            DataSpec dataSpec,
            Format trackFormat,
            int trackSelectionReason,
            Object trackSelectionData,
            long startTimeUs,
            long endTimeUs,
            long chunkIndex,
            long clippedStartTimeUs,
            long clippedEndTimeUs) {
        super(dataSource, dataSpec, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs,
                chunkIndex);
        this.clippedStartTimeUs = clippedStartTimeUs;
        this.clippedEndTimeUs = clippedEndTimeUs;
    }

    /** Sets the output that the samples are written to; called before loading. */
    public void init(BaseMediaChunkOutput output) {
        this.output = output;
    }

    /**
     * Returns the output exactly as init set it, or null before init.
     */
    public final BaseMediaChunkOutput getOutput() {
        return output;
    }
}
