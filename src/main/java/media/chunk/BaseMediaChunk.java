package media.chunk;

import util.Assertions;

import player.Format;

import upstream.DataSource;
import upstream.DataSpec;

/**
 * An abstract base class for {@link Chunk}s that contain media samples.
 */
public abstract class BaseMediaChunk extends Chunk {

    /**
     * The chunk index.
     */
    public final long chunkIndex;

    /**
     * @param dataSource     The source from which the data should be loaded.
     * @param dataSpec       Defines the data to be loaded.
     * @param trackFormat    See {@link #trackFormat}.
     * @param trackSelectionReason     See {@link #trackSelectionReason}.
     * @param trackSelectionData     See {@link #trackSelectionData}.
     * @param startTimeUs    The start time of the media contained by the chunk, in microseconds.
     * @param endTimeUs      The end time of the media contained by the chunk, in microseconds.
     * @param chunkIndex     The index of the chunk.
     */
    public BaseMediaChunk(
            DataSource        dataSource,
            DataSpec          dataSpec,

            Format            trackFormat,
            int               trackSelectionReason,
            Object            trackSelectionData,

            long              startTimeUs,
            long              endTimeUs,

            long              chunkIndex) {
        // Every media chunk is created with chunk type 1.
        super(
                dataSource, dataSpec, 1, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs,
                endTimeUs);
        // trackFormat must not be null. The check runs after the superclass has already stored it.
        Assertions.checkNotNull(trackFormat);
        this.chunkIndex = chunkIndex;
    }

    /**
     * Returns the next chunk index after the chunks loaded by this one, or -1 if
     * there are no following chunks.
     */
    public long getNextChunkIndex() {
        // -1 stays -1. Any other index advances by one, for example 7 gives 8.
        return this.chunkIndex != -1L ? this.chunkIndex + 1 : -1L;
    }

    /**
     * Returns whether the {@link #load()} method completed without being canceled before the load
     * completed.
     */
    public abstract boolean isLoadCompleted();
}
