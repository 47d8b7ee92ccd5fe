/*
 * Handles the per-channel MIDI calls that arrive from Flutter through MidiPlayPigeon by passing
 * them to MidiNoteUtil. Most API methods hand off to a public send helper that narrows the Long
 * arguments to Int. setup copies the named Flutter asset into the app cache once, loads it as the
 * sound font and then answers the Dart caller. destroy also runs on the IO dispatcher, while reset
 * and the send helpers call MidiNoteUtil on the caller's thread.
 */
package midi.play.plugin

import api.MidiPlayPigeon
import com.dorrerix.fluidsynth.MidiNoteUtil
import io.flutter.embedding.engine.plugins.FlutterPlugin
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MidiPlayImpl(private val flutterPluginBinding: FlutterPlugin.FlutterPluginBinding): MidiPlayPigeon.MidiPlayApi {

    override fun destroy() {
        GlobalScope.launch(Dispatchers.IO) {
            MidiNoteUtil.release()
        }
    }

    override fun noteOn(channel: Long, value: Long) {
        sendNoteOn(channel, value)
    }

    override fun setProgram(channel: Long) {
        sendProgramChange(channel)
    }

    override fun setPitchBend(channel: Long) {
        sendPitchBend(channel)
    }

    override fun setVolume(channel: Long, value: Long) {
        sendVolume(channel, value)
    }

    override fun setController(channel: Long, value: Long, value2: Long) {
        sendController(channel, value, value2)
    }

    override fun setModulation(channel: Long, value: Long) {
        sendModulation(channel, value)
    }

    override fun setExpression(channel: Long, value: Long, value2: Long) {
        sendExpression(channel, value, value2)
    }

    override fun setChorus(channel: Long) {
        sendChorus(channel)
    }

    /**
     * callback is nullable; when it is null, the sound font is still loaded but no reply is sent.
     */
    override fun setup(assetSoundFontName: String, callback: MidiPlayPigeon.Result<Void>?) {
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
                        // The loop stops once read returns 0 or -1, and -1 marks the end of the
                        // stream.
                        while ((inputStream.read(buffer).apply { byteCount = this }) > 0) {
                            outputStream.write(buffer, 0, byteCount)
                        }
                    }
                }
                partFile.renameTo(cacheSoundFontFile)
            }
            MidiNoteUtil.loadSoundFont(cacheSoundFontFile.path)

            // Flutter channel replies are sent from the main thread, so the reply is switched
            // there once loading has finished.
            withContext(Dispatchers.Main) {
                callback?.success(null)
            }

        }
    }

    /**
     * Unlike setup and destroy, reset calls MidiNoteUtil directly on the thread that delivered the
     * message.
     */
    override fun reset() {
        MidiNoteUtil.stopAll()
    }

    override fun clearBank(channel: Long, value: Long) {
        sendNothing(channel, value)
    }

    override fun setInstrument(channel: Long, value: Long) {
        sendInstrument(channel, value)
    }

    fun sendNoteOn(channel: Long, value: Long) {
        // toInt keeps only the low 32 bits, so a Long such as 4294967297 becomes 1.
        MidiNoteUtil.setVolume(channel.toInt(), value.toInt())
    }

    fun sendProgramChange(channel: Long) {
        MidiNoteUtil.stopChannel(channel.toInt())
    }

    fun sendExpression(channel: Long, value: Long, value2: Long) {
        MidiNoteUtil.changeInstrument(channel.toInt(), value.toInt(), value2.toInt())
    }

    fun sendVolume(channel: Long, value: Long) {
        MidiNoteUtil.setModulation(channel.toInt(), value.toInt())
    }

    fun sendModulation(channel: Long, value: Long) {
        MidiNoteUtil.pitchBend(channel.toInt(), value.toInt())
    }

    fun sendController(channel: Long, value: Long, value2: Long) {
        // The value goes first and the channel second in this call.
        MidiNoteUtil.noteOn(value.toInt(), channel.toInt(), value2.toInt())
    }

    fun sendNothing(channel: Long, value: Long) {
        // Does nothing.
    }

    fun sendInstrument(channel: Long, value: Long) {
        MidiNoteUtil.noteOff(value.toInt(), channel.toInt())
    }

    fun sendChorus(channel: Long) {
        MidiNoteUtil.sustainOff(channel.toInt())
    }

    fun sendPitchBend(channel: Long) {
        MidiNoteUtil.sustainOn(channel.toInt())
    }
}
