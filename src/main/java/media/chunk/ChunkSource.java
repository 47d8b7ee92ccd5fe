package media.chunk;

import player.SeekParameters;

import java.util.List;

import upstream.LoadErrorHandlingPolicy;

/**
 * Provides {@link Chunk}s to load.
 */
public interface ChunkSource {

    /**
     * Releases the source.
     */
    void release();

    /**
     * Checks the source for an error.
     */
    void maybeThrowError();

    /**
     * Fills {@code out} with the next chunk to load.
     *
     * @param playbackPositionUs The current playback position in microseconds.
     * @param loadPositionUs The current load position in microseconds.
     * @param queue A read-only representation of the currently buffered {@link BaseMediaChunk}s.
     * @param out A holder to populate.
     */
    void getNextChunk(
            long playbackPositionUs, long loadPositionUs, List<? extends BaseMediaChunk> queue,
            ChunkHolder out);

    /**
     * Called when a chunk load completes.
     *
     * @param chunk The chunk that completed loading.
     */
    void onChunkLoadCompleted(Chunk chunk);

    /**
     * Called when a chunk load encounters an error.
     *
     * @param chunk The chunk whose load encountered the error.
     * @param cancelable Whether the load can be canceled.
     * @param loadErrorInfo The load error.
     * @param fallbackManager The {@link LoadErrorHandlingPolicy} of the load.
     * @return Whether the load should be canceled.
     */
    boolean onLoadError(
            Chunk chunk,
            boolean cancelable,
            LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo,
            LoadErrorHandlingPolicy fallbackManager);

    /**
     * Returns an adjusted seek position in microseconds.
     *
     * @param positionUs The seek position in microseconds.
     * @param parameters The parameters used to adjust the seek position.
     * @return The adjusted seek position in microseconds.
     */
    long getAdjustedSeekPositionUs(long positionUs, SeekParameters parameters);

    /**
     * Returns whether the {@link Chunk} being loaded should be canceled.
     *
     * @param playbackPositionUs The current playback position in microseconds.
     * @param loadingChunk The currently being loaded {@link Chunk}.
     * @param queue A read-only representation of the currently buffered {@link BaseMediaChunk}s.
     * @return Whether the {@link Chunk} being loaded should be canceled.
     */
    boolean shouldCancelLoad(
            long playbackPositionUs, Chunk loadingChunk, List<? extends BaseMediaChunk> queue);

    /**
     * Returns a preferred queue size.
     *
     * @param playbackPositionUs The current playback position in microseconds.
     * @param queue A read-only representation of the currently buffered {@link BaseMediaChunk}s.
     * @return The preferred queue size
     */
    int getPreferredQueueSize(long playbackPositionUs, List<? extends BaseMediaChunk> queue);
}
