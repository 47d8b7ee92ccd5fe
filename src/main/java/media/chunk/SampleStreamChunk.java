package media.chunk;

import player.Format;

import java.io.IOException;

import extractor.DefaultExtractorInput;
import extractor.TrackOutput;

import upstream.DataSource;
import upstream.DataSourceUtil;
import upstream.DataSpec;

/**
 * A {@link ContainerMediaChunk} that loads all of its data as a single sample.
 */
public final class SampleStreamChunk extends ContainerMediaChunk {

    public final int trackType;

    public final Format format;

    public long loadPosition;

    public boolean loadCompleted;

    /**
     * @param dataSource The source from which the data should be loaded.
     * @param dataSpec Defines the data to be loaded.
     * @param trackFormat See {@link #trackFormat}.
     * @param trackSelectionReason See {@link #trackSelectionReason}.
     * @param trackSelectionData See {@link #trackSelectionData}.
     * @param startTimeUs The start time of the media contained by the chunk, in microseconds.
     * @param endTimeUs The end time of the media contained by the chunk, in microseconds.
     * @param clippedEndTimeUs The clipped end time of the chunk, in microseconds.
     * @param trackType The type of the track the sample is written to.
     * @param format The format of the sample.
     */
    public SampleStreamChunk(
            DataSource          dataSource,
            DataSpec            dataSpec,

            Format              trackFormat,
            int                 trackSelectionReason,
            Object              trackSelectionData,

            long                startTimeUs,
            long                endTimeUs,

            long                clippedEndTimeUs,

            int                 trackType,

            Format              format)
    {
        // The chunk index and the clipped start time are both passed as the unset marker. Only the
        // clipped end time is given.
        super(
                dataSource, dataSpec, trackFormat, trackSelectionReason, trackSelectionData, startTimeUs, endTimeUs,
                -9223372036854775807L, -9223372036854775807L, clippedEndTimeUs);
        this.trackType = trackType;
        this.format = format;
    }

    @Override
    public boolean isLoadCompleted() {
        return this.loadCompleted;
    }

    /**
     * Cancellation has no effect here, so a started load always runs to the end of input or to an
     * exception.
     */
    @Override
    public void cancelLoad() {
        /* do nothing */
    }

    @Override
    public void load() throws IOException {
        BaseMediaChunkOutput output = this.getOutput();
        // A sample offset of zero keeps the sample time at startTimeUs unchanged.
        output.setSampleOffsetUs(0);
        // The data goes to track id 0, with the type given at construction.
        TrackOutput trackOutput = output.track(0, this.trackType);
        trackOutput.format(this.format);
        try {
            DataSpec loadDataSpec = this.dataSpec.subrange(this.loadPosition);
            long length = this.dataSource.open(loadDataSpec);
            // -1 marks an unknown length or the end of the input.
            if (length != -1L) {
                // open returns the bytes remaining from loadPosition. Adding loadPosition gives
                // the total length from the start of dataSpec, which matches the input's starting
                // position. For example, 1000 already read plus 4000 remaining gives 5000.
                length += this.loadPosition;
            }
            DefaultExtractorInput input =
                    new DefaultExtractorInput(this.dataSource, this.loadPosition, length);
            int bytesRead = 0;
            while (bytesRead != -1) {
                // Each read's count is added before the next read, so the final -1 is never added
                // to loadPosition.
                loadPosition += (long) bytesRead;
                bytesRead = trackOutput.sampleData(input, Integer.MAX_VALUE, true);
            }
            // The whole body is written as one sample of loadPosition bytes at startTimeUs, with
            // flags 1 and no extra data.
            int sampleSize = (int) this.loadPosition;
            trackOutput.sampleMetadata(this.startTimeUs, 1, sampleSize, 0, null);
        } finally {
            DataSourceUtil.closeQuietly(this.dataSource);
        }
        // This is reached only when no exception was thrown.
        this.loadCompleted = true;
    }
}
