/*
 * Plays notes through the live synth channel and a MIDI file through the file player channel, each
 * sent from the Dart side. It checks the audio that FluidSynth writes to a WAV file, whose name is
 * given in a system property set before setup. Each test waits with sleeps while sound renders,
 * destroys the player, and then reduces the file to peak levels per 50 ms window. The assertions
 * compare those peaks: quiet at the edges, loud while notes sound, and for the file player a count
 * of rising onsets.
 */
package midi

import com.dorrerix.fluidsynth.MidiUtil
import com.meldelin.dorrerix.meldelin.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import start.DartSide
import start.runMainLooperUntil
import java.io.File
import javax.sound.sampled.AudioSystem
import kotlin.math.abs

/** The live synth and the MIDI file player, heard through FluidSynth's file driver (pom.xml's argLine). */
@RunWith(RobolectricTestRunner::class)
class MidiPlayChannelsTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var dart: DartSide
    private val live = "dev.flutter.pigeon.mid_play_sdk.MidiPlayApi."
    private val files = "dev.flutter.pigeon.mid_play_sdk.MidiFilePlayApi."
    private val soundFont = "assets/sf2/TimGM6mb.sf2"
    private val midiFile = File("src/test/resources/midi/c4.mid").absolutePath

    @Before
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = DartSide(activity.flutterEngine.dartExecutor)
    }

    /** The render's loudness in 50 ms windows, once the driver has closed the file. */
    private fun loudness(file: File): List<Int> {
        // Waits until the file parses and reports a nonzero frame length, which it only does once
        // the driver has finished writing it; parse errors while the file is still being written
        // count as not ready.
        runMainLooperUntil { file.exists() && runCatching { AudioSystem.getAudioFileFormat(file).frameLength > 0 }.getOrDefault(false) }
        val stream = AudioSystem.getAudioInputStream(file)
        val bytes = stream.readAllBytes()
        val frameBytes = stream.format.frameSize
        // frameRate / 20 frames make 50 ms, so at 44100 Hz a window is 2205 frames times frameSize
        // bytes.
        val window = (stream.format.frameRate / 20).toInt() * frameBytes
        // Each window's value is its largest absolute 16-bit little-endian sample: the low byte is
        // masked to 0..255 and the signed high byte is shifted up, so the bytes 0x00, 0xFF give
        // -256 and a level of 256.
        return bytes.toList().chunked(window).map { chunk ->
            (0 until chunk.size / 2).maxOf { abs((chunk[2 * it].toInt() and 0xff) or (chunk[2 * it + 1].toInt() shl 8)) }
        }
    }

    @Test
    fun liveSynthPlaysNotesAndControllersAfterSetupWithTheSoundFont() {
        val out = File(folder.root, "notes.wav")
        System.setProperty("fluidsynth.notes.file", out.path)
        // setup answers with a list holding null.
        assertEquals(listOf(null), dart.call(live + "setup", listOf(soundFont)))
        Thread.sleep(300)
        dart.call(live + "setExpression", listOf(0, 0, 0))
        dart.call(live + "noteOn", listOf(0, 127))
        dart.call(live + "setController", listOf(60, 0, 110))
        // The sleeps give the driver time to render the held note, and then the quiet after reset,
        // into the file.
        Thread.sleep(400)
        dart.call(live + "reset", null)
        Thread.sleep(400)
        dart.call(live + "destroy", null)
        val levels = loudness(out)
        // Silence before the note, the note while it is held, and silence again after reset.
        assertTrue(levels.toString(), levels.first() < 50 && levels.max() > 500)
        // The last three windows, 150 ms in all, must stay below a twentieth of the peak.
        assertTrue(levels.toString(), levels.takeLast(3).all { it < levels.max() / 20 })
    }

    @Test
    fun filePlayerPlaysOnceOrLoopedUntilStopped() {
        val out = File(folder.root, "player.wav")
        System.setProperty("fluidsynth.player.file", out.path)
        dart.call(files + "setup", listOf(soundFont))
        // playMidi is sent only after the sound font reports that it is prepared.
        runMainLooperUntil { MidiUtil.soundFontPrepared }
        // Once: the file's half second plays and the player ends by itself when its note has died away.
        dart.call(files + "playMidi", listOf(midiFile, false))
        assertTrue(runMainLooperUntil { MidiUtil.playing })
        // Gives the unlooped file up to 6 s to stop on its own.
        assertTrue(runMainLooperUntil(6_000) { !MidiUtil.playing })
        // Looped: it plays on until stopMidi.
        dart.call(files + "playMidi", listOf(midiFile, true))
        Thread.sleep(1800)
        assertTrue(MidiUtil.playing)
        dart.call(files + "stopMidi", null)
        Thread.sleep(400)
        dart.call(files + "destroy", null)
        val levels = loudness(out)
        // An onset is a window below 300 followed by one above 600, counted across the single play
        // and the 1.8 s of looping together.
        val onsets = levels.zipWithNext().count { (before, now) -> before < 300 && now > 600 }
        assertTrue(levels.toString(), onsets >= 4)
        assertTrue(levels.toString(), levels.takeLast(3).all { it < levels.max() / 20 })
    }
}
