package start

import android.Manifest
import backend.Backend
import midikeyboard.MidiKeyboards
import com.meldelin.dorrerix.meldelin.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The README's start command: starts the stand-in backend, boots the app (its Application and
 * MainActivity) under Robolectric,
 * lists the channels the plugins set up, then sends the calls in the file named by the
 * dart.calls property (a channel line, then its arguments as JSON) and prints each reply and each
 * message the host sends to Dart.
 */
@RunWith(RobolectricTestRunner::class)
class StartCommand {

    @Test
    fun start() {
        Backend().start()
        MidiKeyboards.install()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The person at the screen allows the microphone, which hears the mic.hz tone if one is given;
        // the sounds that the app plays last as long as their files.
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Without mic.hz the microphone hears silence (0 Hz).
        val hz = System.getProperty("mic.hz")?.toDouble() ?: 0.0
        feedTone({ hz })
        realMediaLengths()
        val dart = DartSide(activity.flutterEngine.dartExecutor)
        dart.onReceived = { channel, value -> println("<< host to Dart on $channel: $value") }
        println("channels: " + activity.flutterEngine.dartExecutor.channels.joinToString("\n  ", "\n  "))
        val lines = System.getProperty("dart.calls")?.let { File(it).readLines() }.orEmpty()
        // Lines pair as channel, then JSON; an odd trailing line makes a one-item chunk, and
        // destructuring it throws.
        lines.chunked(2).forEach { (channel, json) ->
            println(">> $channel $json")
            try {
                println("<- reply: " + dart.call(channel, DartSide.fromJson(json)))
            } catch (e: IllegalStateException) {
                println("<- ${e.message}")
            }
        }
        // Half a second more for messages the host sends after the last reply.
        runMainLooperUntil(500) { false }
    }
}
