/*
 * Drives the tuner and recorder Pigeon channels through DartSide while feedTone supplies a 440 Hz
 * tone as the microphone and collects the samples it hands out in fed. Each test boots
 * MainActivity with the microphone permission granted and then sends channel calls. It judges the
 * results from three places: what the host sent back in dart.received, the WAV files written under
 * the temporary folder, and the MediaPlayers caught by the create listener. After each test the
 * ShadowAudioRecord source is cleared.
 */
package tuner

import android.Manifest
import android.media.MediaPlayer
import com.meldelin.dorrerix.meldelin.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import start.DartSide
import start.feedTone
import start.realMediaLengths
import start.runMainLooperUntil
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The tuner and the recorder, with a 440 Hz tone fed as the microphone at its real pace. */
@RunWith(RobolectricTestRunner::class)
class TunerChannelsTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var dart: DartSide
    /**
     * The recorder test reads this under its lock, since the feed adds to it while the test runs.
     */
    private val fed = mutableListOf<Short>()
    private val players = mutableListOf<MediaPlayer>()

    @Before
    fun start() {
        feedTone({ 440.0 }, fed)
        realMediaLengths()
        // Every MediaPlayer the app creates is kept, so a test can inspect the last one's data
        // source and playing state.
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        dart = DartSide(activity.flutterEngine.dartExecutor)
    }

    @After
    fun stop() = ShadowAudioRecord.clearSource()

    /**
     * Gives the payloads sent to Dart on one channel, in the order they arrived, each cast to a
     * list.
     */
    private fun values(channel: String) = dart.received.filter { it.first == channel }.map { it.second as List<*> }

    /** The 16-bit samples of a WAV file that the recorder wrote. */
    private fun samples(path: String): ShortArray {
        val bytes = File(path).readBytes()
        assertEquals("RIFF", String(bytes, 0, 4))
        // Skips a fixed 44-byte header and reads the rest as little-endian 16-bit samples. For
        // example, an 8236-byte file gives 4096 samples.
        val data = ByteBuffer.wrap(bytes, 44, bytes.size - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        return ShortArray(data.remaining()).also { data.get(it) }
    }

    @Test
    fun tunerTracksThePitchRecordsAndPlaysTheSuccessSound() {
        val tuner = "dev.flutter.pigeon.TunerApi."
        val received = "dev.flutter.pigeon.TunerFlutterApi.onReceive"
        assertEquals(mapOf("result" to null), dart.call(tuner + "setup", null))
        assertTrue(dart.received.any { it.first == "dev.flutter.pigeon.TunerFlutterApi.setUpSuccess" })

        // Recording alone sends no pitch.
        val only = File(folder.root, "only.wav").path
        dart.call(tuner + "startOnlyRecord", listOf(only))
        // This is a real-time wait because the tone is fed at its real pace; the looper is not
        // idled here.
        Thread.sleep(400)
        dart.call(tuner + "stopOnlyRecord", null)
        assertEquals(emptyList<Any>(), values(received))
        assertTrue(samples(only).size >= 4096)

        dart.call(tuner + "startMicWithRecord", listOf(File(folder.root, "both.wav").path))
        // runMainLooperUntil returns whether its condition became true, so a timeout fails the
        // assert.
        assertTrue(runMainLooperUntil { values(received).isNotEmpty() })
        // The first onReceive payload holds two doubles, the pitch in Hz and a similarity score.
        // The pitch must fall within 3 Hz of 440.
        val (hz, similarity) = values(received).first().map { it as Double }
        assertEquals(440.0, hz, 3.0)
        assertTrue(similarity > 0.9)

        dart.call(tuner + "pauseMicAndRecord", null)
        // The first 200 ms let messages already in flight arrive, so only the 400 ms after that
        // must show no new pitch.
        runMainLooperUntil(200) { false }
        val whilePaused = values(received).size
        runMainLooperUntil(400) { false }
        assertEquals(whilePaused, values(received).size)
        dart.call(tuner + "resumeMicAndRecord", null)
        assertTrue(runMainLooperUntil { values(received).size > whilePaused })
        dart.call(tuner + "stopMicAndRecord", null)

        // The success sound is played from the file given, here the recording made earlier,
        // through a new MediaPlayer.
        dart.call(tuner + "iosPlaySuccessAudio", listOf(only))
        assertEquals(DataSource.toDataSource(only), shadowOf(players.last()).dataSource)
        assertTrue(players.last().isPlaying)
        dart.call(tuner + "destroy", null)
        // After destroy, asking for the tracker again must send no pitch during the following 300
        // ms.
        dart.call(tuner + "startMicrophoneTracker", null)
        val afterDestroy = values(received).size
        runMainLooperUntil(300) { false }
        assertEquals(afterDestroy, values(received).size)
    }

    @Test
    fun recorderWritesTheFedAudioLeavesOutThePauseAndPlaysItBack() {
        val record = "dev.flutter.pigeon.RecordApi."
        val values = "dev.flutter.pigeon.RecordFlutterApi.sendValues"
        dart.call(record + "checkRecordPermission", null)
        // The permission is already granted at setup, so the check should report a grant back to
        // Dart.
        assertTrue(dart.received.any { it.first == "dev.flutter.pigeon.RecordFlutterApi.notifyPermissionGranted" })

        val path = File(folder.root, "take.wav").path
        dart.call(record + "setRecordPath", listOf(path))
        dart.call(record + "startRecording", null)
        assertTrue(runMainLooperUntil { values(values).isNotEmpty() })
        // The first value sent while recording is the pitch, which must fall within 3 Hz of the
        // fed tone.
        assertEquals(440.0, values(values).first()[0] as Double, 3.0)
        dart.call(record + "pauseRecording", null)
        Thread.sleep(400)
        dart.call(record + "resumeRecording", null)
        Thread.sleep(300)
        // A Pigeon void method replies with a map whose result is null.
        assertEquals(mapOf("result" to null), dart.call(record + "finishRecording", null))

        val recorded = samples(path)
        // all holds every sample handed to the microphone, including those fed during the pause.
        val all = synchronized(fed) { fed.toShortArray() }
        // The recording begins with the first sample fed, and the paused part is left out.
        assertEquals(all.copyOf(4096).toList(), recorded.copyOf(4096).toList())
        // A recording shorter than the feed by more than 8192 samples shows that audio the
        // recorder was given went unwritten.
        assertTrue(recorded.size < all.size - 8192)

        dart.call(record + "startPlayback", listOf(path))
        assertEquals(DataSource.toDataSource(path), shadowOf(players.last()).dataSource)
        assertTrue(players.last().isPlaying)
        dart.call(record + "release", null)
    }
}
