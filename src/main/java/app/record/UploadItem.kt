package app.record

import app.transcribe.AudioRecorder
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The practice room's audio file: 16-bit mono WAV at the microphone's rate. open() creates it,
 * start() lets writes in, close() writes the sizes into the header and ends it.
 */
class UploadItem(override val path: String) : UploadOptions {
    private var file: RandomAccessFile? = null
    @Volatile var started = false
        private set

    fun open() {
        File(path).parentFile?.mkdirs()
        file = RandomAccessFile(path, "rw").apply {
            setLength(0)
            write(ByteArray(HEADER))
        }
    }

    fun start() {
        started = true
    }

    @Synchronized
    fun write(bytes: ByteArray) {
        if (started) file?.write(bytes)
    }

    @Synchronized
    fun close() {
        started = false
        val out = file ?: return
        val data = (out.length() - HEADER).toInt()
        val rate = AudioRecorder.SAMPLE_RATE
        val header = ByteBuffer.allocate(HEADER).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2)
            .putShort(2).putShort(16).put("data".toByteArray()).putInt(data)
        out.seek(0)
        out.write(header.array())
        out.close()
        file = null
    }

    private companion object {
        const val HEADER = 44
    }
}
