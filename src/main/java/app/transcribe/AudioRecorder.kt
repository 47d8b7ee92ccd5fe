/*
 * Captures mono 16-bit microphone audio at 16 kHz on a worker thread in frames of 1024 samples (64
 * ms). Each frame goes to onRaw as little-endian bytes and to onSamples as floats in the 16-bit
 * range. startRecording, stopRecording and release share the AudioRecord, the worker and the
 * volatile running flag, and each start stops any earlier capture first.
 */
package app.transcribe

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread

/**
 * The practice room's microphone: 16-bit mono PCM at [SAMPLE_RATE] from AudioRecord, read on its
 * own thread and handed on as samples (in the 16-bit range) and as the raw little-endian bytes.
 */
class AudioRecorder {
    private var record: AudioRecord? = null
    private var worker: Thread? = null
    @Volatile private var running = false

    @SuppressLint("MissingPermission")
    fun startRecording(onSamples: (FloatArray) -> Unit, onRaw: (ByteBuffer, Int) -> Unit) {
        stopRecording()
        val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        // The buffer is at least one frame in bytes (1024 * 2), or the device minimum if that is
        // larger.
        val audioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, maxOf(minSize, FRAME * 2)
        )
        record = audioRecord
        running = true
        audioRecord.startRecording()
        worker = thread(name = "AudioRecorder") {
            val frame = ShortArray(FRAME)
            while (running) {
                val read = audioRecord.read(frame, 0, FRAME)
                // A negative read is an error code and ends the loop. An empty read, or one that
                // returns after stop, is dropped.
                if (read < 0) break
                if (read == 0 || !running) continue
                val raw = ByteBuffer.allocate(read * 2).order(ByteOrder.LITTLE_ENDIAN)
                raw.asShortBuffer().put(frame, 0, read)
                onRaw(raw, read * 2)
                onSamples(FloatArray(read) { frame[it].toFloat() })
            }
        }
    }

    fun stopRecording() {
        running = false
        // The worker is joined before the record is stopped, so no read is in progress when stop()
        // runs.
        worker?.join()
        worker = null
        record?.stop()
    }

    fun release() {
        stopRecording()
        record?.release()
        record = null
    }

    companion object {
        const val SAMPLE_RATE = 16000
        private const val FRAME = 1024
    }
}
