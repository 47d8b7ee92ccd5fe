/*
 * Plays a millisecond range of a 16-bit PCM WAV file. play() reads the whole file and takes the
 * channel count, rate and sample start from its header. It maps the range to byte offsets and has
 * a worker thread write that range to an AudioTrack in chunks, reporting loudness and position
 * after each chunk. play() and release() share the track, the worker and the volatile playing
 * flag, and every play() first releases the previous playback.
 */
package app.transcribe

import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioTrack
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.concurrent.thread
import kotlin.math.sqrt

/**
 * Plays a part of a 16-bit PCM WAV file on AudioTrack, on its own thread, telling each chunk's
 * loudness (RMS, 0 to 1) and the position reached (milliseconds in the file, plus the offset).
 */
class AudioPlayer(
    private val onVolume: (Double) -> Unit,
    private val onPosition: (Int) -> Unit,
) {
    private var track: AudioTrack? = null
    private var worker: Thread? = null
    @Volatile private var playing = false

    /** Plays from start to end milliseconds; speed scales the rate, and sampleRate > 0 replaces the file's. */
    fun play(path: String, start: Int, end: Int, offset: Int, speed: Double = 1.0, sampleRate: Int = 0) {
        release()
        val bytes = File(path).readBytes()
        val header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        val channels = header.getShort(22).toInt()
        val rate = if (sampleRate > 0) sampleRate else header.getInt(24)
        val frameBytes = 2 * channels
        val data = dataStart(header)
        // Divides by 1000 before multiplying by the frame size, which keeps offsets on whole
        // frames past the data start. For 44.1 kHz stereo with a 44-byte header, 1000 ms gives 44
        // + 44100 * 4 = 176444. Ends past the file are clamped to its size.
        val msToByte = { ms: Int -> (data + ms.toLong() * rate / 1000 * frameBytes).coerceAtMost(bytes.size.toLong()).toInt() }
        val from = msToByte(start)
        val to = msToByte(end)
        // Scaling the output rate by speed plays faster or slower, and higher or lower. Positions
        // below still use the file's rate, so they stay in file time. The buffer holds 100 ms of
        // file audio.
        val audioTrack = AudioTrack.Builder()
            .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
            .setAudioFormat(
                AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT).setSampleRate((rate * speed).toInt())
                    .setChannelMask(if (channels == 2) AudioFormat.CHANNEL_OUT_STEREO else AudioFormat.CHANNEL_OUT_MONO).build()
            )
            .setBufferSizeInBytes(rate / 10 * frameBytes)
            .build()
        track = audioTrack
        playing = true
        audioTrack.play()
        worker = thread(name = "AudioPlayer") {
            // Chunks hold 50 ms: 44.1 kHz stereo gives 2205 * 4 = 8820 bytes.
            val chunk = rate / 20 * frameBytes
            var at = from
            while (playing && at < to) {
                val count = minOf(chunk, to - at)
                audioTrack.write(bytes, at, count)
                onVolume(rms(bytes, at, count))
                at += count
                // 8820 bytes past the data start at 44.1 kHz stereo is 8820000 / 44100 / 4 = 50
                // ms, to which offset is added.
                onPosition(((at - data).toLong() * 1000 / rate / frameBytes).toInt() + offset)
            }
            playing = false
        }
    }

    fun release() {
        playing = false
        // Joining before release keeps the worker from writing to a freed track.
        worker?.join()
        worker = null
        track?.release()
        track = null
    }

    /** Where the samples begin: after the "data" chunk's header. */
    private fun dataStart(header: ByteBuffer): Int {
        // Walks the RIFF chunks (4-byte id, 4-byte size) starting just past the 12-byte RIFF/WAVE
        // header. Falls back to 44, the canonical header size, when no chunk id starts with "da".
        var at = 12
        while (at + 8 <= header.limit()) {
            val size = header.getInt(at + 4)
            if (header.get(at).toInt() == 'd'.code && header.get(at + 1).toInt() == 'a'.code) return at + 8
            at += 8 + size
        }
        return 44
    }

    private fun rms(bytes: ByteArray, from: Int, count: Int): Double {
        val samples = ByteBuffer.wrap(bytes, from, count).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        var sum = 0.0
        val n = samples.remaining()
        while (samples.hasRemaining()) {
            // Normalising to -1..1 keeps the RMS between 0 and 1; an empty range gives 0.
            val value = samples.get() / 32768.0
            sum += value * value
        }
        return if (n == 0) 0.0 else sqrt(sum / n)
    }
}
