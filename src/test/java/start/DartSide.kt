package start

import android.net.Uri
import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import network.DataParseException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.UnsupportedAudioFileException

/**
 * Runs the main looper until [condition] holds or [timeoutMs] passes, its clock keeping pace with
 * the real one meanwhile; true if it holds.
 */
fun runMainLooperUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
    var ran = System.currentTimeMillis()
    val end = ran + timeoutMs
    while (!condition() && System.currentTimeMillis() < end) {
        val now = System.currentTimeMillis()
        // Advancing the looper by the real time since the last pass keeps its posted delays in
        // step with worker threads on the real clock: 12 ms spent sleeping and checking lets 12 ms
        // of delayed messages run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - ran))
        ran = now
        // Sleeping only while the condition still fails lets background threads make progress
        // without a busy spin.
        if (!condition()) Thread.sleep(5)
    }
    // Checked once more, so a condition met right at the deadline still counts.
    return condition()
}

/**
 * Runs [block] until the request layer logs an answer it could not read, and returns the
 * JSONExceptions that reached a thread's uncaught handler, as a crash does, then or half a second
 * after.
 */
fun crashesWhenAnAnswerIsUnreadable(block: () -> Unit): List<JSONException> {
    val uncaught = CopyOnWriteArrayList<Throwable>()
    // Cleared again in finally, so later tests run with no default handler.
    Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
    try {
        block()
        // The test fails unless the request layer logs its DataParseException under AppLog within
        // 10 s.
        assertTrue(runMainLooperUntil { ShadowLog.getLogsForTag("AppLog").any { it.throwable is DataParseException } })
        // A crash may come after the log line, so up to 500 ms more is given; the caller judges
        // the returned list.
        runMainLooperUntil(500) { uncaught.any { it is JSONException } }
    } finally {
        Thread.setDefaultUncaughtExceptionHandler(null)
    }
    return uncaught.filterIsInstance<JSONException>()
}

/**
 * Feeds the microphone (Robolectric's AudioRecord source) a tone of [hz] hertz (0 for silence) at
 * each recorder's own rate and real pace; [fed] gets each sample.
 */
fun feedTone(hz: () -> Double, fed: MutableList<Short> = mutableListOf()) =
    ShadowAudioRecord.setSourceProvider { record ->
        object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                val rate = record.sampleRate
                // Sleeping one buffer's length paces reads like a real microphone: 1024 shorts at
                // 44100 Hz wait 23 ms (integer division).
                Thread.sleep(sizeInShorts * 1000L / rate)
                // fed.size is the running sample index, so the phase carries on across reads and
                // recorders; the lock keeps index and append together when several recorders read
                // at once.
                synchronized(fed) {
                    for (i in 0 until sizeInShorts) {
                        // Amplitude 8000 of 32767 leaves headroom. hz() is read per sample, so the
                        // tone can change mid-buffer; 0 Hz gives all zeros.
                        audioData[offsetInShorts + i] = (8000 * sin(2 * PI * hz() * fed.size / rate)).roundToInt().toShort()
                        fed += audioData[offsetInShorts + i]
                    }
                }
                return sizeInShorts
            }
        }
    }

/**
 * Gives Robolectric's MediaPlayer each source's real length, read from the sound's own header when
 * setDataSource is called: a path or URI, or an asset's file descriptor at its offset. A source
 * that can't be opened fails as on the platform: setDataSource throws an IOException.
 */
fun realMediaLengths() {
    DataSource.setFileDescriptorTransform { fd, offset ->
        // The descriptor stays open: the stream over it is read from the offset, never closed.
        val key = "$fd@$offset"
        // Positioned at the offset so the header is read where the asset starts inside the file.
        val stream = FileInputStream(fd).apply { channel.position(offset) }
        // Registered before the key is returned, so the player finds the length when it looks the
        // key up.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(key), mediaInfo(stream, key))
        key
    }
    // A DataSource keeps its string only in this private field, read by reflection.
    val name = DataSource::class.java.getDeclaredField("dataSource").apply { isAccessible = true }
    ShadowMediaPlayer.setMediaInfoProvider { source ->
        val uri = name.get(source) as String
        // A URI with no path part (null) is opened by its whole text.
        FileInputStream(Uri.parse(uri).path ?: uri).use { mediaInfo(it, uri) }
    }
}

private fun mediaInfo(stream: InputStream, name: String): ShadowMediaPlayer.MediaInfo = try {
    val format = AudioSystem.getAudioFileFormat(BufferedInputStream(stream))
    // Length in ms is frames × 1000 / frame rate: 88200 frames at 44100 per second give 2000 ms.
    // The 0 is the preparation delay.
    ShadowMediaPlayer.MediaInfo((format.frameLength * 1000L / format.format.frameRate).toInt(), 0)
} catch (e: UnsupportedAudioFileException) {
    throw IOException("$name: no sound that can be played", e)
}

/**
 * The Dart side's part, played from a Robolectric run: it sends channel calls through the
 * engine's messenger as the Flutter screens would, and records every message the host sends to
 * Dart. A "channel#method" name is a method call; the events of a channel that it listened to
 * arrive as envelopes.
 */
class DartSide(private val executor: DartExecutor) {
    val received = CopyOnWriteArrayList<Pair<String, Any?>>()
    var onReceived: (String, Any?) -> Unit = { _, _ -> }
    /**
     * Channels Dart has sent method calls on; host messages on them are read as method envelopes,
     * all others as plain messages.
     */
    private val methodChannels = mutableSetOf<String>()

    init {
        executor.setDartMessageHandler { channel, message, reply ->
            val value = if (channel in methodChannels) codec.envelope(message) else codec.decodeMessage(message)
            received += channel to value
            onReceived(channel, value)
            // Every host message gets an empty reply so the host's send completes.
            reply.reply(null)
        }
    }

    /** Sends [args] on [channel] and waits for the host's reply, running the main looper. */
    fun call(channel: String, args: Any?, timeoutMs: Long = 30_000): Any? {
        val reply = send(channel, args)
        runMainLooperUntil(timeoutMs) { reply.get() != null }
        // The holder is set only on arrival, so a null reply (holder with a null element) differs
        // from no reply.
        return (reply.get() ?: throw IllegalStateException("no reply on $channel within $timeoutMs ms"))[0]
    }

    /** Sends [args] on [channel]; the host's reply arrives later in the holder, as its one element. */
    fun send(channel: String, args: Any?): AtomicReference<Array<Any?>> {
        val name = channel.substringBefore('#')
        // "echo" has no '#', so it is sent as a plain message; "ch#m" sends the method call m on
        // ch.
        val method = channel.substringAfter('#', "")
        // Fails before sending, so a missing handler shows as an error rather than a timeout.
        if (name !in executor.channels) throw IllegalStateException("no handler is registered for channel $name")
        // Added before dispatch so events the host sends back during the call are already read as
        // envelopes.
        if (method.isNotEmpty()) methodChannels += name
        val message = if (method.isEmpty()) codec.encodeMessage(args)
        else StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, args))
        val reply = AtomicReference<Array<Any?>>()
        executor.dispatchMessageFromDart(name, message) {
            reply.set(arrayOf(if (method.isEmpty()) codec.decodeMessage(it) else codec.envelope(it)))
        }
        return reply
    }

    /** The standard codec, reading and writing the project's own types (128 and up) as {type: fields}. */
    private val codec = object : StandardMessageCodec() {
        override fun writeValue(stream: java.io.ByteArrayOutputStream, value: Any?) {
            // Only a one-key map whose key reads as an integer of 128 or more is a project type:
            // {128: fields} writes byte 128, then the fields.
            val type = (value as? Map<*, *>)?.keys?.singleOrNull()?.toString()?.toIntOrNull()
            if (type == null || type < 128) return super.writeValue(stream, value)
            stream.write(type)
            writeValue(stream, value.values.single())
        }

        override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? =
            if (type.toInt() and 0xff >= 128) mapOf((type.toInt() and 0xff) to readValue(buffer))
            else super.readValueOfType(type, buffer)

        fun envelope(buffer: ByteBuffer?): Any? {
            // A null reply means no handler answered the method.
            if (buffer == null) return "not implemented"
            // readValue is called directly here, not through decodeMessage, so the byte order must
            // be set by hand.
            buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN)
            // Envelope byte 0 is success followed by the value; anything else is followed by error
            // code, message and details.
            return if (buffer.get().toInt() == 0) readValue(buffer)
            else mapOf("error" to listOf(readValue(buffer), readValue(buffer), readValue(buffer)))
        }
    }

    companion object {
        /** A JSON text as the values Dart sends: lists, maps, strings, numbers, booleans, null. */
        fun fromJson(json: String): Any? = toValue(JSONTokener(json).nextValue())

        private fun toValue(value: Any?): Any? = when (value) {
            // JSON null becomes null; arrays and objects turn into ArrayList and HashMap all the
            // way down, the types the codec writes.
            JSONObject.NULL -> null
            is JSONArray -> ArrayList((0 until value.length()).map { toValue(value.get(it)) })
            is JSONObject -> HashMap(value.keys().asSequence().associateWith { toValue(value.get(it)) })
            else -> value
        }
    }
}
