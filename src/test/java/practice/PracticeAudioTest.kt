/*
 * Drives the practice room's audio from a Robolectric run as Dart would, sending channel messages
 * through DartSide and reading back what the host sends to Dart. Setup installs feedTone's
 * microphone source before MainActivity is built, so the app reads only a generated tone whose
 * pitch the test steers through hz and whose samples all land in fed. Tests wait on the main
 * looper in real time, then compare notes, recordings or sample counts with what was fed, while
 * playback tests write their own WAV file.
 */
package practice

import android.Manifest
import android.util.Base64
import com.dorrerix.security.SecurityUtil
import com.meldelin.dorrerix.meldelin.MainActivity
import midikeyboard.MidiKeyboards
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
import org.robolectric.android.controller.ActivityController
import start.DartSide
import start.feedTone
import start.runMainLooperUntil
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The practice room's microphone: notes heard, recording to a file, file playback and the app's status. */
@RunWith(RobolectricTestRunner::class)
class PracticeAudioTest {
    @get:Rule val folder = TemporaryFolder()
    /**
     * Room method names are appended here; with no '#', DartSide sends a plain message and decodes
     * the reply as one.
     */
    private val room = "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost."
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var dart: DartSide
    /**
     * Read by the tone source on each read, which may run off the test thread; 0.0 makes every new
     * sample sin(0) = 0, silence.
     */
    @Volatile private var hz = 440.0
    /**
     * Every sample fed to the microphone, in order, guarded by its own lock as in feedTone.
     */
    private val fed = mutableListOf<Short>()

    @Before
    fun start() {
        MidiKeyboards.install()
        // Each read sleeps for its own length, e.g. 1600 samples at 16000 Hz take 100 ms, so audio
        // arrives at real pace.
        feedTone({ hz }, fed)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(controller.get().application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        dart = DartSide(controller.get().flutterEngine.dartExecutor)
    }

    /** The microphone as Dart opens it: tag 129, [AUDIO, the model's 12 fields]. */
    private fun microphone(): Map<Int, List<Any?>> {
        // Holds the Base64-decoded bytes of SecurityUtil's encryption of a short text.
        val model = File(folder.root, "notes.model").apply {
            writeBytes(Base64.decode(SecurityUtil.encryptString("piano transcription model"), Base64.NO_WRAP))
        }
        // The eighth of the twelve fields is this model file's path.
        val info = listOf("1.0", 512, 8, listOf(0.5), listOf(0.3), "", false, model.path, "assets/model/mel_basis.bin", "", "", "")
        // DartSide's codec writes this one-key map as type byte 129, then the list.
        return mapOf(129 to listOf(0, info))
    }

    /**
     * Each onReceive message carries a list of notes, and each note is cut to pitch, source (index
     * 14) and on/off (index 15).
     */
    private fun heard() = dart.received.filter { it.first.endsWith("AdaptRoomControllerFlutter.onReceive") }
        .flatMap { (it.second as List<*>)[0] as List<*> }.map { it as List<*> }.map { Triple(it[0], it[14], it[15]) }

    @Test
    fun aToneThenSilenceBecomesANoteOnAndOffFromTheMicrophone() {
        dart.call(room + "startMidiIO", listOf(listOf(microphone()), listOf(microphone())))
        // Needs the model loaded and enough tone read, within ten real seconds.
        assertTrue(runMainLooperUntil { heard().isNotEmpty() })
        hz = 0.0
        assertTrue(runMainLooperUntil { heard().size >= 2 })
        // A4 (MIDI 69) from the AUDIO source (0): on (0), then off (1).
        assertEquals(listOf(Triple(69, 0, 0), Triple(69, 0, 1)), heard())
        assertTrue(dart.received.any { it.first.endsWith("midiDeviceOn") })
        dart.call(room + "stopAllMidiIO", null)
    }

    @Test
    fun stoppingWhileTheModelLoadsLeavesTheMicrophoneOff() {
        dart.call(room + "startMidiIO", listOf(listOf(microphone()), listOf(microphone())))
        dart.call(room + "stopAllMidiIO", null)
        // The condition is always false, so the looper runs the full second, time for a pending
        // load to finish.
        runMainLooperUntil(1000) { false }
        assertTrue(dart.received.none { it.first.endsWith("midiDeviceOn") })
        assertEquals(emptyList<Any>(), heard())

        // Stopped as the loaded model starts the microphone: the microphone stops too.
        dart.call(room + "startMidiIO", listOf(listOf(microphone()), listOf(microphone())))
        // midiDeviceOn means the model loaded and the microphone opened before this stop.
        assertTrue(runMainLooperUntil { dart.received.any { it.first.endsWith("midiDeviceOn") } })
        dart.call(room + "stopAllMidiIO", null)
        // Lets a read already sleeping inside feedTone end first.
        runMainLooperUntil(300) { false }
        // feedTone appends on every read, so an unchanged count shows nothing reads the microphone
        // any more.
        val fedAtStop = synchronized(fed) { fed.size }
        runMainLooperUntil(300) { false }
        assertEquals(fedAtStop, synchronized(fed) { fed.size })
    }

    @Test
    fun recordingWritesTheHeardAudioExceptWhilePaused() {
        dart.call(room + "startMidiIO", listOf(listOf(microphone()), listOf(microphone())))
        assertTrue(runMainLooperUntil { dart.received.any { it.first.endsWith("midiDeviceOn") } })
        val path = File(folder.root, "take.wav").path
        dart.call(room + "startRecordFile", listOf(0, path))
        // About 400 ms recorded, 400 paused, 400 recorded again, in real time.
        runMainLooperUntil(400) { false }
        dart.call(room + "pauseRecordFile", null)
        runMainLooperUntil(400) { false }
        dart.call(room + "resumeRecordFile", null)
        runMainLooperUntil(400) { false }
        dart.call(room + "stopRecordFile", null)
        dart.call(room + "stopAllMidiIO", null)

        val bytes = File(path).readBytes()
        assertEquals("RIFF", String(bytes, 0, 4))
        // Skips the 44-byte header; the rest is little-endian 16-bit samples, the layout song()
        // writes too.
        val recorded = ByteBuffer.wrap(bytes, 44, bytes.size - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
            .let { buffer -> ShortArray(buffer.remaining()).also { buffer.get(it) } }
        val all = synchronized(fed) { fed.toShortArray() }
        // Whole chunks of what was fed, in order, less the paused part.
        val start = all.toList().windowed(64).indexOf(recorded.take(64))
        assertTrue(start >= 0)
        assertEquals(all.copyOfRange(start, start + 1024).toList(), recorded.copyOf(1024).toList())
        // The pause must drop at least 3200 samples: with 20000 fed from start on, the size must
        // lie in 3200..16799.
        assertTrue(recorded.size in 3_200 until all.size - start - 3_200)
    }

    /** A one-second 440 Hz WAV file, loud in its first half and silent in its second. */
    private fun song(): String {
        val rate = 16000
        // One second at 16000 Hz: 8000 samples of sine, then 8000 zeros, giving 32000 data bytes.
        val samples = ShortArray(rate) { if (it < rate / 2) (8000 * Math.sin(2 * Math.PI * 440 * it / rate)).toInt().toShort() else 0 }
        val data = ByteBuffer.allocate(samples.size * 2).order(ByteOrder.LITTLE_ENDIAN).apply { asShortBuffer().put(samples) }.array()
        // A 44-byte PCM WAV header: chunk size 36 + 32000, mono, 16-bit, byte rate 32000, block
        // align 2.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + data.size)
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2)
            .putShort(2).putShort(16).put("data".toByteArray()).putInt(data.size).array()
        return File(folder.root, "song.wav").apply { writeBytes(header + data) }.path
    }

    @Test
    fun filesPlayWithTheirVolumeAndPositionSentToDart() {
        val flutter = "dev.flutter.pigeon.flutter_sdk_practice.FilePlayFlutterApi."
        fun sent(method: String) = dart.received.filter { it.first == flutter + method }.map { (it.second as List<*>)[0] }
        val path = song()
        // Positions are expected 50 apart from 1300 to 1750, ten reports in all.
        dart.call("dev.flutter.pigeon.flutter_sdk_practice.FilePlayHostApi.playResultAudio", listOf(path, 250, 750, 1000))
        assertTrue(runMainLooperUntil { sent("updatePosition").lastOrNull() == 1750L })
        // The first half is loud and the second silent.
        val volumes = sent("updateVolume").map { it as Double }
        assertTrue(volumes.first() > 0.1 && volumes.last() == 0.0)
        assertEquals((1300L..1750L step 50).toList(), sent("updatePosition"))
        dart.call("dev.flutter.pigeon.flutter_sdk_practice.FilePlayHostApi.stopResultAudio", null)

        // Cleared so sent() sees only the second player's messages.
        dart.received.clear()
        dart.call("dev.flutter.pigeon.flutter_sdk_practice.FilePlayHost.playAudio", listOf(path, 2, 1, 0))
        assertTrue(runMainLooperUntil { sent("updatePosition").lastOrNull() == 1000L })
        dart.call("dev.flutter.pigeon.flutter_sdk_practice.FilePlayHost.stopAudio", null)
    }

    @Test
    fun movingToTheBackgroundAndBackIsToldToDart() {
        // pause and stop send the app to the background; start and resume bring it back.
        controller.pause().stop()
        controller.start().resume()
        runMainLooperUntil(100) { false }
        assertEquals(
            listOf("appDidEnterBackground", "appDidBecomeActive"),
            dart.received.filter { it.first.startsWith("dev.flutter.pigeon.AppStatusFlutter.") }.map { it.first.substringAfterLast('.') },
        )
    }
}
