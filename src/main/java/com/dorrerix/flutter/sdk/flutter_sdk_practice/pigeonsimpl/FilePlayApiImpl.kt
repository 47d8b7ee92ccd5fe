/*
 * Serves Flutter's playback requests with a single AudioPlayer and reports its volume and position
 * back to Flutter. playResultAudio plays a segment, with start, end and offset converted from Long
 * to Int. playAudio plays a whole file at a speed ratio, and both stop calls release the player.
 * Player updates go through callFlutterApi, which posts them to the main thread on the lifecycle
 * owner's scope.
 */
package com.dorrerix.flutter.sdk.flutter_sdk_practice.pigeonsimpl

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.lifecycleScope
import io.flutter.embedding.engine.plugins.FlutterPlugin
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging.AppLog
import midi.pigeon.FilePlayMessages
import pigeon.FilePlayPigeon
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon
import app.transcribe.AudioPlayer

class FilePlayApiImpl(
    flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
) : FilePlayPigeon.FilePlayHostApi,
    FilePlayMessages.FilePlayHost,
    BasePigeon(),
    LifecycleObserver {

    private val api: FilePlayPigeon.FilePlayFlutterApi = FilePlayPigeon.FilePlayFlutterApi(flutterPluginBinding.binaryMessenger)

    /**
     * The two lambdas are the player's volume and position listeners; the position is widened to
     * Long for the Pigeon call.
     */
    private val player = AudioPlayer(
        { volume -> callFlutterApi { api.updateVolume(volume) { } } },
        { position -> callFlutterApi { api.updatePosition(position.toLong()) { } } },
    )

    override fun playResultAudio(
        audioPath: String,
        start: Long,
        end: Long,
        offset: Long
    ) {
        AppLog.logE("RoomController  playResultAudio $audioPath $start $end $offset ")
        playAudio(audioPath, start.toInt(), end.toInt(), offset.toInt())
    }

    /** Plays the whole file at speed / orgRate times its rate, sending the same volume and position. */
    override fun playAudio(path: String, speed: Long?, orgRate: Long?, sampleRate: Long?) {
        // For example, speed 150 and orgRate 100 give 1.5; a null, zero or negative orgRate falls
        // back to 1.0, which avoids dividing by zero.
        val times = if (speed != null && orgRate != null && orgRate > 0) speed.toDouble() / orgRate else 1.0
        // start 0 and end Int.MAX_VALUE span the whole file, and a null sampleRate becomes 0.
        player.play(path, 0, Int.MAX_VALUE, 0, times, sampleRate?.toInt() ?: 0)
    }

    override fun stopAudio() = stopAudioPlay()

    override fun stopResultAudio() {
        AppLog.logE("RoomController stopResultAudio")
        stopAudioPlay()
    }

    private fun playAudio(
        path: String,
        start: Int,
        end: Int,
        offset: Int
    ) {
        AppLog.logE("MusicAiLog  transcriber  playResultAudio")
        player.play(
            path,
            start,
            end,
            offset
        )
    }

    private fun stopAudioPlay() {
        AppLog.logE("MusicAiLog  transcriber  stopAudioPlay")
        // Both stop entry points end here, so stopping always releases the player.
        player.release()
    }

    // Runs the Flutter API call on the main thread within the owner's lifecycle
    private fun callFlutterApi(callback: () -> Unit) {
        // When getLifecycleOwner() returns null the update is dropped; on the owner's
        // lifecycleScope, pending calls are cancelled once the owner is destroyed.
        getLifecycleOwner()?.let {
            it.lifecycleScope.launch(Dispatchers.Main) {
                callback()
            }
        }
    }

}
