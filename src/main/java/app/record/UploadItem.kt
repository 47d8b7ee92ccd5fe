package app.record

import app.transcribe.AudioRecorder
import java.io.File
import java.io.RandomAccessFile
import util.bytes.wavHeader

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
            // Reserves 44 zeroed bytes for the header, which close() fills in once the data size
            // is known.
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
        out.seek(0)
        // The data size is the file length minus the header. For example, 32044 bytes gives 32000:
        // one second of 16-bit mono at 16000 Hz.
        out.write(wavHeader((out.length() - HEADER).toInt(), AudioRecorder.SAMPLE_RATE))
        out.close()
        file = null
    }

    private companion object {
        const val HEADER = 44
    }
}
