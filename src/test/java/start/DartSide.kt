package start

import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.PI
import kotlin.math.roundToInt
import kotlin.math.sin

/** Runs the main looper until [condition] holds or [timeoutMs] passes; true if it holds. */
fun runMainLooperUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (!condition()) Thread.sleep(5)
    }
    return condition()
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
                Thread.sleep(sizeInShorts * 1000L / rate)
                synchronized(fed) {
                    for (i in 0 until sizeInShorts) {
                        audioData[offsetInShorts + i] = (8000 * sin(2 * PI * hz() * fed.size / rate)).roundToInt().toShort()
                        fed += audioData[offsetInShorts + i]
                    }
                }
                return sizeInShorts
            }
        }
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
    private val methodChannels = mutableSetOf<String>()

    init {
        executor.setDartMessageHandler { channel, message, reply ->
            val value = if (channel in methodChannels) codec.envelope(message) else codec.decodeMessage(message)
            received += channel to value
            onReceived(channel, value)
            reply.reply(null)
        }
    }

    /** Sends [args] on [channel] and waits for the host's reply, running the main looper. */
    fun call(channel: String, args: Any?, timeoutMs: Long = 30_000): Any? {
        val reply = send(channel, args)
        runMainLooperUntil(timeoutMs) { reply.get() != null }
        return (reply.get() ?: throw IllegalStateException("no reply on $channel within $timeoutMs ms"))[0]
    }

    /** Sends [args] on [channel]; the host's reply arrives later in the holder, as its one element. */
    fun send(channel: String, args: Any?): AtomicReference<Array<Any?>> {
        val name = channel.substringBefore('#')
        val method = channel.substringAfter('#', "")
        if (name !in executor.channels) throw IllegalStateException("no handler is registered for channel $name")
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
            val type = (value as? Map<*, *>)?.keys?.singleOrNull()?.toString()?.toIntOrNull()
            if (type == null || type < 128) return super.writeValue(stream, value)
            stream.write(type)
            writeValue(stream, value.values.single())
        }

        override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? =
            if (type.toInt() and 0xff >= 128) mapOf((type.toInt() and 0xff) to readValue(buffer))
            else super.readValueOfType(type, buffer)

        fun envelope(buffer: ByteBuffer?): Any? {
            if (buffer == null) return "not implemented"
            buffer.order(java.nio.ByteOrder.LITTLE_ENDIAN)
            return if (buffer.get().toInt() == 0) readValue(buffer)
            else mapOf("error" to listOf(readValue(buffer), readValue(buffer), readValue(buffer)))
        }
    }

    companion object {
        /** A JSON text as the values Dart sends: lists, maps, strings, numbers, booleans, null. */
        fun fromJson(json: String): Any? = toValue(JSONTokener(json).nextValue())

        private fun toValue(value: Any?): Any? = when (value) {
            JSONObject.NULL -> null
            is JSONArray -> ArrayList((0 until value.length()).map { toValue(value.get(it)) })
            is JSONObject -> HashMap(value.keys().asSequence().associateWith { toValue(value.get(it)) })
            else -> value
        }
    }
}
