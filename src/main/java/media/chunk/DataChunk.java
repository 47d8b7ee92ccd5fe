package media.chunk;

import util.Util;

import player.Format;

import java.io.IOException;
import java.util.Arrays;

import upstream.DataSource;
import upstream.DataSourceUtil;
import upstream.DataSpec;

/**
 * A base class for {@link Chunk}s whose data is needed in memory.
 */
public abstract class DataChunk extends Chunk {

    /**
     * Bytes requested per read, and also the step by which the buffer grows.
     */
    private static final int READ_GRANULARITY = 16 * 1024;

    public byte[] data;

    public volatile boolean cancelled;

    /**
     * @param dataSource     The source from which the data should be loaded.
     * @param dataSpec       Defines the data to be loaded.
     * @param type           See {@link #type}.
     * @param trackFormat    See {@link #trackFormat}.
     * @param trackSelectionReason     See {@link #trackSelectionReason}.
     * @param trackSelectionData     See {@link #trackSelectionData}.
     * @param data           An optional array that can be used as a holder for the data.
     */
    public DataChunk(
            DataSource   dataSource,
            DataSpec     dataSpec,
            int          type,
            Format       trackFormat,
            int          trackSelectionReason,
            Object       trackSelectionData,
            byte[]       data)
    {
        super(
                dataSource, dataSpec, type, trackFormat, trackSelectionReason, trackSelectionData,
                -9223372036854775807L,
                -9223372036854775807L);
        // A null holder becomes an empty array, so ensureCapacity always has an array to grow.
        this.data   = data == null ? Util.EMPTY_BYTE_ARRAY : data;
    }

    /**
     * Returns the data held by this chunk. Should only be called after loading has finished.
     */
    public byte[] getData() {
        // The array may be longer than the loaded data. Only the first limit bytes passed to
        // consume are valid.
        return this.data;
    }

    @Override
    public final void load() throws IOException {
        try {
            // The returned length is not used. Reading continues until read returns -1.
            this.dataSource.open(dataSpec);
            int limit = 0;
            int bytesRead = 0;
            // -1 marks the end of the input.
            while (bytesRead != -1 && !cancelled) {
                // Grows the buffer before each read so at least READ_GRANULARITY bytes are free
                // after limit.
                this.ensureCapacity(limit);
                bytesRead = this.dataSource.read(data, limit, READ_GRANULARITY);
                if (bytesRead != -1) {
                    limit += bytesRead;
                }
            }
            // consume runs only when the end of input was reached and the load was not cancelled.
            if (!this.cancelled) {
                this.consume(data, limit);
            }
        } finally {
            DataSourceUtil.closeQuietly(this.dataSource);
        }
    }

    /**
     * Ensures {@link #data} is large enough to accommodate a write at the given offset. The capacity
     * is increased if required.
     *
     * @param limit The offset of the byte being read as a result of the current call.
     */
    public final void ensureCapacity(int limit) {
        // One step is always enough, because a read adds at most READ_GRANULARITY bytes. For
        // example, length 16384 with limit 4096 grows to 32768.
        if (this.data.length < limit + READ_GRANULARITY) {
            this.data = Arrays.copyOf(data, data.length + READ_GRANULARITY);
        }
    }

    @Override
    public final void cancelLoad() {
        this.cancelled = true;
    }

    /**
     * Called when loaded data is available to be consumed.
     *
     * @param data The loaded data.
     * @param limit The limit of the data.
     */
    public abstract void consume(byte[] data, int limit);
}
