package app.record

import java.nio.ByteBuffer

/**
 * Writes the raw audio chunks into the item while not paused, telling the listener when writing
 * starts and stops.
 */
class RecordWriter(private val item: UploadItem, private val listener: UploadOptions.Listener) {
    @Volatile private var paused = false
    private var writing = false

    fun write(byteBuffer: ByteBuffer, size: Int) {
        if (paused) return
        // onFileStarted fires once per run of writes. pause() clears writing, so the first write
        // after resume() fires it again.
        if (!writing) {
            writing = true
            listener.onFileStarted(item)
        }
        val bytes = ByteArray(size)
        // duplicate() leaves the caller's position and limit alone. rewind() makes the copy start
        // at index 0, so the first size bytes are taken.
        byteBuffer.duplicate().apply { rewind() }.get(bytes)
        item.write(bytes)
    }

    fun pause() {
        paused = true
        if (writing) listener.onFileStopped(item)
        writing = false
    }

    fun resume() {
        paused = false
    }
}
