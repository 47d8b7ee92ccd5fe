package media.chunk;

import player.Format;

import java.io.IOException;

import upstream.DataSource;
import upstream.DataSpec;

/**
 * A piece of media to load from a {@link DataSource}, as the {@link DataSpec} describes it.
 */
public abstract class Chunk {

    /**
     * Where the chunk's bytes are read from; dataSpec picks the range within that source.
     */
    public final DataSource dataSource;

    public final DataSpec dataSpec;

    /** The kind of data: 1 for media, 2 for initialization data. */
    public final int type;

    public final Format trackFormat;

    /**
     * How and why the track was chosen; kept as given, with no check.
     */
    public final int trackSelectionReason;

    public final Object trackSelectionData;

    /**
     * The chunk's media span in microseconds, from startTimeUs to endTimeUs.
     */
    public final long startTimeUs;

    public final long endTimeUs;

    public Chunk(
            DataSource dataSource,
            DataSpec dataSpec,
            int type,
            Format trackFormat,
            int trackSelectionReason,
            Object trackSelectionData,
            long startTimeUs,
            long endTimeUs) {
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
        this.type = type;
        this.trackFormat = trackFormat;
        this.trackSelectionReason = trackSelectionReason;
        this.trackSelectionData = trackSelectionData;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
    }

    /** Loads the chunk, on the loading thread. */
    public abstract void load() throws IOException;

    /** Cancels a load in progress, from any thread. */
    public abstract void cancelLoad();
}
