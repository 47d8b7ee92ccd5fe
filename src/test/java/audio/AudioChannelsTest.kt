/*
 * Drives the app's audio channels from a fake Dart side under Robolectric. realMediaLengths is
 * applied and a create listener records every player before the activity is built. Time moves only
 * when the main looper is idled, so each check idles to just short of a sound's end and then just
 * past it, to see when the reply arrives. The tests cover one-shot sounds from assets and files,
 * durations and missing files, package assets and stop, and per-id players that load, play, seek
 * and stream their state.
 */
package audio

import android.media.MediaPlayer
import android.os.Looper
import com.meldelin.dorrerix.meldelin.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import start.DartSide
import start.realMediaLengths
import util.bytes.wavHeader
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioChannelsTest {
    private lateinit var activity: MainActivity
    private lateinit var dart: DartSide
    private val players = mutableListOf<MediaPlayer>()

    @Before
    fun start() {
        realMediaLengths()
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = DartSide(activity.flutterEngine.dartExecutor)
    }

    /**
     * Advances the main looper's clock by ms and runs everything that falls due; players progress
     * and replies arrive here.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A silent 8 kHz WAV file of [ms] milliseconds. */
    private fun sound(name: String, ms: Int) =
        File(activity.filesDir, name).apply { writeBytes(wavHeader(ms * 16, 8000) + ByteArray(ms * 16)) }.path

    @Test
    fun soundEffectsPlayFromAssetsAndFilesForTheirOwnLengthAndAnswerWhenDone() {
        // The asset tap.wav lasts 150 ms.
        val asset = dart.send("dev.flutter.pigeon.AudioHostApi.playAssets", listOf("assets/audio/tap.wav"))
        idleFor(10)
        // Ten milliseconds in, the newest player has already started.
        assertEquals(State.STARTED, shadowOf(players.last()).state)
        // At 130 ms the 150 ms asset has not finished, so there is no reply yet. By 160 ms the
        // completion reply has come, as a list holding the result map.
        idleFor(120)
        assertEquals(null, asset.get())
        idleFor(30)
        assertEquals(mapOf("result" to null), asset.get()!![0])

        // sound() writes 16 bytes per millisecond (8000 two-byte samples a second), so long.wav
        // gets 4800 data bytes and short.wav gets 1920.
        val long = sound("long.wav", 300)
        val short = sound("short.wav", 120)
        val played = dart.send("dev.flutter.pigeon.AudioHostApi.play", listOf(short))
        // The same check for the 120 ms file: no reply at 100 ms, a reply by 130 ms.
        idleFor(100)
        assertEquals(null, played.get())
        idleFor(30)
        assertEquals(mapOf("result" to null), played.get()!![0])

        // Starting 100 ms into the 300 ms file leaves 200 ms to play, so there is nothing at 160
        // ms elapsed and a reply by 220 ms.
        val fromTime = dart.send("dev.flutter.pigeon.AudioHostApi.playTime", listOf(long, 100))
        idleFor(10)
        val player = shadowOf(players.last())
        assertEquals(DataSource.toDataSource(long), player.dataSource)
        // The position is at least the requested start, so the offset was applied before the sound
        // played.
        assertTrue(player.currentPositionRaw >= 100)
        idleFor(150)
        assertEquals(null, fromTime.get())
        idleFor(60)
        assertEquals(mapOf("result" to null), fromTime.get()!![0])

        val duration = "dev.flutter.pigeon.AudioHostApi.getAudioDuration"
        // Durations come back in milliseconds as Long and match the lengths sound() wrote.
        assertEquals(mapOf("result" to 300L), dart.call(duration, listOf(long)))
        assertEquals(mapOf("result" to 120L), dart.call(duration, listOf(short)))
        // A file that isn't there: the player can't open it, and the call answers the error.
        val missing = dart.call(duration, listOf(File(activity.filesDir, "none.wav").path)) as Map<*, *>
        assertEquals("FileNotFoundException", (missing["error"] as Map<*, *>)["code"])
    }

    @Test
    fun aPackagesAssetIsLookedUpUnderItsPackageAndStopReleasesEveryPlayer() {
        // An asset that the package does not ship fails the call, and Dart gets the error.
        val missing = dart.call("dev.flutter.pigeon.AudioHostApi.playAssetsPackage", listOf("assets/audio/tap.wav", "tools")) as Map<*, *>
        // The lookup path is flutter_assets/packages/<package>/<asset>, and the error message is
        // the exception's text.
        assertEquals("java.io.FileNotFoundException: flutter_assets/packages/tools/assets/audio/tap.wav", (missing["error"] as Map<*, *>)["message"])
        dart.send("dev.flutter.pigeon.AudioHostApi.play", listOf(sound("click.wav", 150)))
        dart.send("dev.flutter.pigeon.AudioHostApi.playAssets", listOf("assets/audio/tap.wav"))
        idleFor(10)
        dart.call("dev.flutter.pigeon.AudioHostApi.stop", null)
        // stop leaves both the file player and the asset player in END.
        assertEquals(listOf(State.END, State.END), players.map { shadowOf(it).state })
    }

    @Test
    fun justAudioPlayersLoadTheirOwnSoundsPlaySeekAndSendTheirStateOnTheirOwnChannels() {
        val methods = "com.ryanheise.just_audio.methods"
        for (id in listOf("p1", "p2")) {
            // Each id gets its own init call and its own event channel, which is listened to
            // before anything is loaded.
            dart.call("$methods#init", mapOf("id" to id))
            dart.call("com.ryanheise.just_audio.events.$id#listen", null)
        }
        fun source(path: String) = mapOf("audioSource" to mapOf("uri" to path))
        // Durations on this channel are in microseconds, so 300 ms is reported as 300_000.
        assertEquals(mapOf("duration" to 300_000L), dart.call("$methods.p1#load", source(sound("long.wav", 300))))
        assertEquals(mapOf("duration" to 120_000L), dart.call("$methods.p2#load", source(sound("short.wav", 120))))
        dart.call("$methods.p1#play", emptyMap<String, Any>())
        dart.call("$methods.p1#seek", mapOf("position" to 50_000))
        dart.call("$methods.p1#pause", emptyMap<String, Any>())
        fun states(id: String) = dart.received.filter { it.first == "com.ryanheise.just_audio.events.$id" }.map { it.second as Map<*, *> }
        val states = states("p1")
        // p1 stays in the same processing state throughout. playing is false after load, true
        // after play and seek, and false after pause.
        assertEquals(listOf(3 to false, 3 to true, 3 to true, 3 to false), states.map { it["processingState"] to it["playing"] })
        // The third event, sent by the seek, carries the 50_000 position.
        assertEquals(50_000L, states[2]["updatePosition"])
        assertEquals(setOf(300_000L), states.map { it["duration"] }.toSet())
        // p2 sees only its own load event; none of p1's calls reach p2's channel.
        assertEquals(listOf(120_000L), states("p2").map { it["duration"] })

        // A file that isn't there: its load is answered (empty, as the engine answers a handler's
        // exception), and the other player goes on.
        assertEquals("not implemented", dart.call("$methods.p2#load", source(File(activity.filesDir, "none.wav").path)))
        dart.call("$methods.p1#play", emptyMap<String, Any>())
        // From the 50 ms position, 300 ms of play runs the 300 ms sound out, so p1's last state
        // moves on to 4.
        idleFor(300)
        assertEquals(4, states("p1").last()["processingState"])
        dart.call("$methods#disposePlayer", mapOf("id" to "p1"))
        assertEquals(State.END, shadowOf(players.first()).state)
    }
}
