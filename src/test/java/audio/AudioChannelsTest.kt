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
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import start.DartSide
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioChannelsTest {
    private lateinit var activity: MainActivity
    private lateinit var dart: DartSide
    private val players = mutableListOf<MediaPlayer>()

    @Before
    fun start() {
        // Every source plays for 150 ms.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(150, 0) }
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = DartSide(activity.flutterEngine.dartExecutor)
    }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun sound() = File(activity.filesDir, "click.wav").apply { writeBytes(ByteArray(64)) }.path

    @Test
    fun soundEffectsPlayFromAssetsAndFilesAndAnswerWhenDone() {
        val asset = dart.send("dev.flutter.pigeon.AudioHostApi.playAssets", listOf("assets/audio/tap.wav"))
        idleFor(10)
        assertEquals(State.STARTED, shadowOf(players.last()).state)
        assertEquals(null, asset.get())
        idleFor(200)
        assertEquals(mapOf("result" to null), asset.get()!![0])

        val path = sound()
        val fromTime = dart.send("dev.flutter.pigeon.AudioHostApi.playTime", listOf(path, 100))
        idleFor(10)
        val player = shadowOf(players.last())
        assertEquals(DataSource.toDataSource(path), player.dataSource)
        assertTrue(player.currentPositionRaw >= 100)
        idleFor(100)
        assertEquals(mapOf("result" to null), fromTime.get()!![0])

        assertEquals(mapOf("result" to 150L), dart.call("dev.flutter.pigeon.AudioHostApi.getAudioDuration", listOf(path)))
    }

    @Test
    fun aPackagesAssetIsLookedUpUnderItsPackageAndStopReleasesEveryPlayer() {
        // An asset that the package does not ship fails the call with no reply to Dart.
        assertEquals(null, dart.call("dev.flutter.pigeon.AudioHostApi.playAssetsPackage", listOf("assets/audio/tap.wav", "tools")))
        val failure = ShadowLog.getLogsForTag("BasicMessageChannel#dev.flutter.pigeon.AudioHostApi.playAssetsPackage").single().throwable
        assertTrue(failure.cause!!.message!!.contains("flutter_assets/packages/tools/assets/audio/tap.wav"))
        dart.send("dev.flutter.pigeon.AudioHostApi.play", listOf(sound()))
        dart.send("dev.flutter.pigeon.AudioHostApi.playAssets", listOf("assets/audio/tap.wav"))
        idleFor(10)
        dart.call("dev.flutter.pigeon.AudioHostApi.stop", null)
        assertEquals(listOf(State.END, State.END), players.map { shadowOf(it).state })
    }

    @Test
    fun justAudioPlayerLoadsPlaysSeeksAndSendsItsState() {
        val methods = "com.ryanheise.just_audio.methods"
        dart.call("$methods#init", mapOf("id" to "p1"))
        dart.call("com.ryanheise.just_audio.events.p1#listen", null)
        val loaded = dart.call("$methods.p1#load", mapOf("audioSource" to mapOf("uri" to sound())))
        assertEquals(mapOf("duration" to 150_000L), loaded)
        dart.call("$methods.p1#play", emptyMap<String, Any>())
        dart.call("$methods.p1#seek", mapOf("position" to 50_000))
        dart.call("$methods.p1#pause", emptyMap<String, Any>())
        val states = dart.received.filter { it.first == "com.ryanheise.just_audio.events.p1" }.map { it.second as Map<*, *> }
        assertEquals(listOf(3 to false, 3 to true, 3 to true, 3 to false), states.map { it["processingState"] to it["playing"] })
        assertEquals(50_000L, states[2]["updatePosition"])

        dart.call("$methods.p1#play", emptyMap<String, Any>())
        idleFor(200)
        assertEquals(4, (dart.received.last().second as Map<*, *>)["processingState"])
        dart.call("$methods#disposePlayer", mapOf("id" to "p1"))
        assertEquals(State.END, shadowOf(players.last()).state)
    }
}
