/*
 * Handles the MIDI file playback calls that arrive from Flutter through MidiFilePlayPigeon by
 * passing each one to MidiUtil. Every call returns at once: setup, stop and destroy run on the IO
 * dispatcher, and playback runs on a fresh thread. setup copies the named Flutter asset into the
 * app cache and then loads that copy as the sound font.
 */
package midi.play.plugin

import api.MidiFilePlayPigeon
import com.dorrerix.fluidsynth.MidiUtil
import io.flutter.embedding.engine.plugins.FlutterPlugin
import java.io.File
import java.io.FileOutputStream
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MidiFilePlayImpl(private val flutterPluginBinding: FlutterPlugin.FlutterPluginBinding): MidiFilePlayPigeon.MidiFilePlayApi {
    override fun destroy() {
        GlobalScope.launch(Dispatchers.IO) {
            MidiUtil.release()
        }
    }

    override fun playMidi(midiPath: String, loop: Boolean) {
        playMidiFile(midiPath, loop)
    }

    override fun setup(assetSoundFontName: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val soundFontKey: String = flutterPluginBinding.flutterAssets.getAssetFilePathByName(assetSoundFontName)
            val fileName = soundFontKey.substringAfterLast('/')

            val context = flutterPluginBinding.applicationContext

            val cacheSoundFontFile = File(context.cacheDir.path + "/" + fileName)
            // The cache file is named only by the asset's last path segment and is reused whenever
            // it exists, so the copy runs once per name.
            if (cacheSoundFontFile.exists().not()) {
                // Copied beside it first, so a copy cut short is never taken for the sound font.
                val partFile = File(cacheSoundFontFile.path + ".part")
                context.assets.open(soundFontKey).use { inputStream ->
                    FileOutputStream(partFile).use { outputStream ->
                        val buffer = ByteArray(4 * 1024)

                        var byteCount: Int
                        // read returns -1 at end of stream, so a 10,000-byte asset could arrive as
                        // 4096, 4096 and 1808 bytes before the loop ends.
                        while ((inputStream.read(buffer).apply { byteCount = this }) > 0) {
                            outputStream.write(buffer, 0, byteCount)
                        }
                    }
                }
                partFile.renameTo(cacheSoundFontFile)
            }
            MidiUtil.loadSoundFont(cacheSoundFontFile.path)
        }
    }

    override fun stopMidi() {
        GlobalScope.launch(Dispatchers.IO) {
            MidiUtil.stopMidi()
        }
    }

    fun playMidiFile(midiPath: String, loop: Boolean) {
        // The 100 ms pause happens on the new thread, so the caller is never held up by it.
        thread {
            Thread.sleep(100)
            MidiUtil.playMidi(midiPath, loop)
        }
    }
}
