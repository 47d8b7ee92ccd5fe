package media.chunk;

import player.Format;

import java.io.IOException;

import extractor.DefaultExtractorInput;
import extractor.ExtractorInput;

import upstream.DataSource;
import upstream.DataSourceUtil;
import upstream.DataSpec;

/**
 * A {@link Chunk} that uses an {@link ChunkExtractor} to decode sample data.
 */
public class ExtractorChunk extends ContainerMediaChunk {

    /**
     * Sample offset in microseconds. It is set on the output and subtracted from the clipped
     * bounds handed to the extractor.
     */
    public final long chunkOffset;

    // Added to the chunk index to get the next chunk index.
    public final int trackType;

    public final ChunkExtractor extractor;

    /**
     * Bytes already consumed, counted from dataSpec.position. Zero means the extractor has not
     * been initialized yet.
     */
    public long loadPosition = 0;

    public boolean loadCompleted;

    /**
     * Volatile so that a cancelLoad call from another thread is seen by the read loop.
     */
    public volatile boolean cancelled;

    /**
     *
     * @param dataSource The source from which the data should be loaded.
     * @param dataSpec Defines the data to be loaded.
     * @param trackFormat See {@link #trackFormat}.
     * @param trackSelectionReason See {@link #trackSelectionReason}.
     * @param trackSelectionData See {@link #trackSelectionData}.
     * @param startTimeUs The start time of the media contained by the chunk, in microseconds.
     * @param endTimeUs The end time of the media contained by the chunk, in microseconds.
     * @param chunkIndex The index of the chunk.
     * @param clippedStartTimeUs The clipped start time of the chunk, in microseconds.
     * @param clippedEndTimeUs The clipped end time of the chunk, in microseconds.
     * @param trackType Added to the chunk index to get the next chunk index.
     * @param chunkOffset The sample offset of the chunk, in microseconds.
     * @param extractor The underlying {@link ChunkExtractor}.
     */
    public ExtractorChunk(
            DataSource dataSource,
            DataSpec dataSpec,

            Format trackFormat,
            int trackSelectionReason,
            Object trackSelectionData,

            long startTimeUs,
            long endTimeUs,

            long chunkIndex,
            long clippedStartTimeUs,
            long clippedEndTimeUs,

            int trackType,

            long chunkOffset,
            ChunkExtractor extractor) {
        super(
                dataSource, dataSpec, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs,
                chunkIndex,
                clippedStartTimeUs, clippedEndTimeUs);
        this.trackType      = trackType;
        this.chunkOffset    = chunkOffset;
        this.extractor      = extractor;
    }

    @Override
    public long getNextChunkIndex() {
        // For example, chunkIndex 5 with trackType 2 gives 7.
        return this.chunkIndex + (long)this.trackType;
    }

    @Override
    public final void load() throws IOException {
        // The extractor is initialized only on the first attempt. A later call keeps its state and
        // resumes from loadPosition.
        if (this.loadPosition == 0) {
            BaseMediaChunkOutput output = this.getOutput();
            output.setSampleOffsetUs(this.chunkOffset);
            // -9223372036854775807L marks an unset time.
            this.extractor.init(
                    this.wrapOutput(output),
                    this.clippedStartTimeUs == -9223372036854775807L
                            ? -9223372036854775807L : this.clippedStartTimeUs - this.chunkOffset,
                    this.clippedEndTimeUs == -9223372036854775807L
                            ? -9223372036854775807L : this.clippedEndTimeUs - this.chunkOffset);
        }
        try {
            // Requesting only the remaining range means bytes read by an earlier attempt are not
            // fed to the extractor twice.
            DataSpec loadDataSpec = this.dataSpec.subrange(this.loadPosition);
            ExtractorInput input =
                    new DefaultExtractorInput(
                            this.dataSource,
                            loadDataSpec.position,
                            this.dataSource.open(loadDataSpec));
            try {
                while (!this.cancelled && this.extractor.read(input)) {
                    // Do nothing.
                }
            } finally {
                // Progress is recorded even when read throws, so the next load resumes where this
                // one stopped.
                this.loadPosition = input.getPosition() - this.dataSpec.position;
            }
        } finally {
            // The source is closed whether the loop finishes, is cancelled or throws.
            DataSourceUtil.closeQuietly(this.dataSource);
        }
        // A cancelled load leaves loadCompleted false, even though some data was read.
        this.loadCompleted = !this.cancelled;
    }

    /**
     * Returns the output the extractor is initialized with.
     */
    public ChunkExtractor.TrackOutputProvider wrapOutput(BaseMediaChunkOutput output) {
        return output;
    }

    @Override
    public final void cancelLoad() {
        this.cancelled = true;
    }

    @Override
    public boolean isLoadCompleted() {
        return this.loadCompleted;
    }
}
