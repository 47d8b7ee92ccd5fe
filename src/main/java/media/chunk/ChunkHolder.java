package media.chunk;

/**
 * Holds the chunk that a {@link ChunkSource} gives to load next, or the end of the stream.
 */
public final class ChunkHolder {

    /**
     * The next chunk to load; endOfStream set means none will follow.
     */
    public Chunk chunk;

    public boolean endOfStream;
}
