/*
 * Boots MainActivity under Robolectric and checks two paths. A call sent through DartSide on the
 * engine's messenger reaches a host handler, and both the handler's reply and the message it sends
 * on another channel come back to the Dart side. The uploader codec also decodes what it encodes,
 * covering the standard value kinds and the project's UploadResult.
 */
package start

import app.uploader.UploaderMessages
import com.dorrerix.flutter.sdk.flutter_sdk_base.DorrerixFlutterApplication
import com.meldelin.dorrerix.meldelin.MainActivity
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun appStartsAndTheMessengerCarriesCallsBothWays() {
        assertTrue(RuntimeEnvironment.getApplication() is DorrerixFlutterApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val messenger = activity.flutterEngine.dartExecutor
        val dart = DartSide(messenger)
        // The handler first sends the message on "back" and then replies with it wrapped in one
        // more list, so a single call should yield both a reply and a received message.
        BasicMessageChannel(messenger, "echo", StandardMessageCodec.INSTANCE).setMessageHandler { message, reply ->
            BasicMessageChannel(messenger, "back", StandardMessageCodec.INSTANCE).send(message)
            reply.reply(listOf(message))
        }

        // The reply is the call's argument inside a one-element list: ["hi", 1] comes back as
        // [["hi", 1]].
        assertEquals(listOf(listOf("hi", 1)), dart.call("echo", listOf("hi", 1)))
        // received records what the host sent to Dart as (channel, value) pairs, and the send to
        // "back" should be its only entry.
        assertEquals(listOf("back" to listOf("hi", 1)), dart.received.toList())
    }

    @Test
    fun codecRoundTripsEveryValueTypeAndTheProjectsOwnTypes() {
        val result = UploaderMessages.UploadResult().apply { url = "https://x/y.png"; uuid = "u-1" }
        val values = listOf(
            null, true, false, 7, 1L shl 40, 2.5, "名字", byteArrayOf(1, 2, 3),
            mapOf("k" to listOf(1, "2")), "x".repeat(300), result,
        )
        val codec = UploaderMessages.UploaderCodec.INSTANCE
        val encoded = codec.encodeMessage(values)
        // encodeMessage leaves the buffer's position at the end of what it wrote. Flipping a
        // duplicate sets the limit there and the position to 0, so decoding starts at the first
        // byte while the encoded buffer's own position stays put.
        val decoded = codec.decodeMessage(encoded.duplicate().flip() as java.nio.ByteBuffer) as List<*>

        // The values are compared in slices because the byte array at index 7 must be compared by
        // content; an array's equals only checks identity.
        assertEquals(values.subList(0, 7), decoded.subList(0, 7))
        assertArrayEquals(byteArrayOf(1, 2, 3), decoded[7] as ByteArray)
        assertEquals(values.subList(8, 10), decoded.subList(8, 10))
        // The UploadResult at index 10 is checked through its url and uuid fields.
        val back = decoded[10] as UploaderMessages.UploadResult
        assertEquals(listOf("https://x/y.png", "u-1"), listOf(back.url, back.uuid))
    }
}
