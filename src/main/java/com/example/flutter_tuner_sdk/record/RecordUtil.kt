package com.example.flutter_tuner_sdk.record

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaPlayer
import android.media.MediaRecorder
import recorder.RecordCallback
import util.bytes.toLittleEndianBytes
import util.bytes.wavHeader
import java.io.File
import java.io.RandomAccessFile
import kotlin.concurrent.thread

/**
 * The tuner's microphone: captures 16-bit mono PCM from AudioRecord on its own thread, reports
 * each frame's pitch (YIN) through [RecordCallback.onPitchChanged], and while a record path is
 * set writes the audio there as a WAV file. Paused frames are neither reported nor recorded.
 */
class RecordUtil {
    private var callback: RecordCallback? = null
    private var recordPath: String? = null
    private var audioRecord: AudioRecord? = null
    private var worker: Thread? = null
    private var player: MediaPlayer? = null
    private var recorded: String? = null

    /**
     * Written by the caller's thread and read by the capture thread.
     */
    @Volatile private var running = false
    @Volatile private var paused = false

    fun setCallback(callback: RecordCallback) {
        this.callback = callback
    }

    /** Where the next start() records; null or empty records nothing. */
    fun setRecordPath(path: String?) {
        recordPath = path
    }

    /** Starts capturing, from the beginning of a new recording if a path is set. */
    fun start() {
        // Ends any earlier capture first, so there is only one AudioRecord and one worker at a
        // time, and the earlier WAV gets its header.
        stop()
        val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, maxOf(minSize, FRAME * 2)
        )
        // Only a non-empty path opens a WAV file, and only then is recorded set for finish().
        val output = recordPath?.takeIf { it.isNotEmpty() }?.let { WavFile(File(it)) }
        recorded = recordPath?.takeIf { it.isNotEmpty() }
        audioRecord = record
        running = true
        paused = false
        record.startRecording()
        worker = thread(name = "RecordUtil") { capture(record, output) }
    }

    private fun capture(record: AudioRecord, output: WavFile?) {
        val frame = ShortArray(FRAME)
        while (running) {
            val read = record.read(frame, 0, FRAME)
            // A negative count is an AudioRecord error and ends the loop. The WAV is still closed
            // below.
            if (read < 0) break
            // running is checked again because stop() may have come during a blocking read.
            if (read == 0 || paused || !running) continue
            // The copy holds only the samples actually read, for both the file and the pitch.
            val samples = frame.copyOf(read)
            output?.write(samples)
            pitch(samples)?.let { (hz, similarity) -> callback?.onPitchChanged(hz, similarity) }
        }
        output?.close()
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    /** Stops capturing; what was recorded is closed and kept. */
    fun stop() {
        running = false
        // join waits until the thread has left the loop and closed the WAV, so the AudioRecord is
        // released only after that.
        worker?.join()
        worker = null
        audioRecord?.run {
            stop()
            release()
        }
        audioRecord = null
    }

    /** Stops and hands the finished recording on. */
    fun finish() {
        stop()
        // The saved path is reported once, and only after the file is closed.
        recorded?.let { callback?.onRecordSaved(it) }
        recorded = null
    }

    fun release() {
        stop()
        player?.release()
        player = null
    }

    /** Plays a recording from its start. */
    fun play(path: String) {
        player?.release()
        player = MediaPlayer().apply {
            setDataSource(path)
            // prepare() is synchronous and runs on the calling thread.
            prepare()
            start()
        }
    }

    /**
     * YIN: the lag with the first dip of the cumulative mean normalised difference below the
     * threshold is the period; similarity is one less that difference. Null when no lag dips.
     */
    private fun pitch(samples: ShortArray): Pair<Double, Double>? {
        // Using half the samples keeps i + lag inside the array. With 4096 samples, lags run up to
        // 2047.
        val window = samples.size / 2
        val difference = DoubleArray(window)
        var sum = 0.0
        difference[0] = 1.0
        for (lag in 1 until window) {
            var squares = 0.0
            for (i in 0 until window) {
                val delta = (samples[i] - samples[i + lag]).toDouble()
                squares += delta * delta
            }
            sum += squares
            // Each lag's squares are divided by their mean over lags 1..lag. An all-zero sum, as
            // in silence, counts as 1, which never dips.
            difference[lag] = if (sum == 0.0) 1.0 else squares * lag / sum
        }
        // Starting at 2 keeps lag - 1 at or above 1 for the interpolation. The highest pitch is
        // therefore 44100 / 2 = 22050 Hz.
        var lag = 2
        while (lag < window && difference[lag] >= THRESHOLD) lag++
        if (lag >= window - 1) return null
        // Walks on to the bottom of the dip.
        while (lag + 1 < window - 1 && difference[lag + 1] < difference[lag]) lag++
        val (before, at, after) = Triple(difference[lag - 1], difference[lag], difference[lag + 1])
        val bend = 2 * (2 * at - after - before)
        // Parabola through the three points. Example: at lag 100, with values 0.3, 0.1 and 0.2,
        // the period is 100 + (-0.1 / -0.6) ≈ 100.17, giving 44100 / 100.17 ≈ 440.3 Hz and a
        // similarity of 0.9.
        val period = if (bend == 0.0) lag.toDouble() else lag + (after - before) / bend
        return SAMPLE_RATE / period to 1 - at
    }

    /** A 16-bit mono WAV file whose sizes are written when it is closed. */
    private class WavFile(file: File) {
        /**
         * setLength(0) truncates an existing file. The 44 zero bytes hold the header's place until
         * close().
         */
        private val out = RandomAccessFile(file, "rw").apply {
            setLength(0)
            write(ByteArray(HEADER))
        }

        fun write(samples: ShortArray) = out.write(samples.toLittleEndianBytes())

        fun close() {
            out.seek(0)
            // The data size is everything after the header. Example: 10 s at 44100 Hz mono 16-bit
            // is 882000 bytes. The Int keeps files below 2 GiB.
            out.write(wavHeader((out.length() - HEADER).toInt(), SAMPLE_RATE))
            out.close()
        }
    }

    companion object {
        const val SAMPLE_RATE = 44100
        private const val FRAME = 4096
        private const val HEADER = 44
        private const val THRESHOLD = 0.15
    }
}
