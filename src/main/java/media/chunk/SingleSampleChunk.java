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
public final class SingleSampleChunk extends Chunk {

    public final ChunkExtractor extractor;

    /**
     * Bytes consumed past dataSpec.position. Zero triggers extractor initialization.
     */
    public long loadPosition;

    /**
     * Volatile so a cancelLoad call from another thread is seen by the read loop.
     */
    public volatile boolean cancelled;

    /**
     * Creates an instance.
     *
     * @param dataSource     The source from which the data should be loaded.
     * @param dataSpec       Defines the data to be loaded.
     * @param trackFormat    See {@link #trackFormat}.
     * @param trackSelectionReason     See {@link #trackSelectionReason}.
     * @param trackSelectionData     See {@link #trackSelectionData}.
     * @param extractor      The extractor to use to decode the sample data.
     */
    public SingleSampleChunk(
            DataSource          dataSource,
            DataSpec            dataSpec,

            Format              trackFormat,
            int                 trackSelectionReason,
            Object              trackSelectionData,

            ChunkExtractor extractor) {
        // Chunk type 2, with start and end times both unset.
        super(
                dataSource, dataSpec, 2, trackFormat, trackSelectionReason, trackSelectionData,
                -9223372036854775807L, -9223372036854775807L);
        this.extractor = extractor;
    }

    @Override
    public void cancelLoad() {
        this.cancelled = true;
    }

    @Override
    public void load() throws IOException {
        // trackOutput is passed to init as it stands at this point, so setTrackOutput must be
        // called before the first load.
        if (loadPosition == 0) {
            // -9223372036854775807L marks an unset time.
            this.extractor.init(trackOutput, -9223372036854775807L, -9223372036854775807L);
        }
        try {
            // Requesting only the remaining range means a resumed load skips the bytes already
            // consumed.
            DataSpec loadDataSpec = this.dataSpec.subrange(this.loadPosition);
            ExtractorInput input =
                    new DefaultExtractorInput(
                            this.dataSource,
                            loadDataSpec.position,
                            this.dataSource.open(loadDataSpec));
            try {
                while (!cancelled && this.extractor.read(input)) {
                    // Do nothing.
                }
            } finally {
                // Progress is recorded even when read throws, so the next call resumes from here.
                loadPosition = input.getPosition() - dataSpec.position;
            }
        } finally {
            // The source is closed on every exit path, including cancellation and exceptions.
            DataSourceUtil.closeQuietly(dataSource);
        }
    }

    /**
     * The output the extractor is initialized with.
     */
    public ChunkExtractor.TrackOutputProvider trackOutput;
    public void setTrackOutput(ChunkExtractor.TrackOutputProvider trackOutput) {
        this.trackOutput = trackOutput;
    }
}
