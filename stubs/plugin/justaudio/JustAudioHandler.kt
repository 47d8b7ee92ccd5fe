// Stand-in for the just_audio plugin's Android handler, which the project does not hold (it holds
// only JustAudioPlugin, which opens its channel): players on MediaPlayer. On the channel
// "com.ryanheise.just_audio.methods": init {id}, disposePlayer {id}, disposeAllPlayers. Each
// player answers on "...methods.<id>": load {audioSource: {uri}} (answers its duration in
// microseconds), play, pause, seek {position in microseconds}, setVolume {volume}, setSpeed
// {speed}; and sends its state on "com.ryanheise.just_audio.events.<id>": processingState (0 idle,
// 3 ready, 4 completed), playing, updatePosition and duration (microseconds), updateTime.
package plugin.justaudio

import android.content.Context
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class JustAudioHandler(private val context: Context, private val messenger: BinaryMessenger) : MethodChannel.MethodCallHandler {
    private val players = HashMap<String, Player>()

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "init" -> {
                val id = call.argument<String>("id")!!
                // An id already in use is replaced here without disposing its player, where the
                // plugin answers such an init with an error.
                players[id] = Player(id)
                result.success(null)
            }
            "disposePlayer" -> {
                players.remove(call.argument<String>("id"))?.dispose()
                result.success(emptyMap<String, Any>())
            }
            "disposeAllPlayers" -> {
                release()
                result.success(emptyMap<String, Any>())
            }
            else -> result.notImplemented()
        }
    }

    fun release() {
        players.values.forEach { it.dispose() }
        players.clear()
    }

    private inner class Player(id: String) : MethodChannel.MethodCallHandler {
        private val channel = MethodChannel(messenger, "com.ryanheise.just_audio.methods.$id")
        private val events = EventChannelBridge(messenger, "com.ryanheise.just_audio.events.$id")
        private var player: MediaPlayer? = null
        private var processingState = 0

        init {
            channel.setMethodCallHandler(this)
        }

        override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
            val player = player
            when (call.method) {
                "load" -> {
                    val uri = call.argument<Map<String, Any?>>("audioSource")!!["uri"] as String
                    player?.release()
                    this.player = MediaPlayer().apply {
                        setDataSource(context, Uri.parse(uri))
                        setOnCompletionListener { processingState = 4; broadcast() }
                        setOnSeekCompleteListener { broadcast() }
                        prepare()
                    }
                    processingState = 3
                    broadcast()
                    result.success(mapOf("duration" to this.player!!.duration * 1000L))
                    return
                }
                "play" -> player?.start()
                "pause" -> player?.pause()
                "seek" -> {
                    // The new position goes out once the seek is done.
                    player?.seekTo((call.argument<Number>("position")!!.toLong() / 1000).toInt())
                    return result.success(emptyMap<String, Any>())
                }
                "setVolume" -> call.argument<Number>("volume")!!.toFloat().let { player?.setVolume(it, it) }
                "setSpeed" -> player?.playbackParams = PlaybackParams().setSpeed(call.argument<Number>("speed")!!.toFloat())
                else -> return result.notImplemented()
            }
            broadcast()
            // Every call, play included, answers at once, where the plugin answers play only once
            // playback pauses or ends.
            result.success(emptyMap<String, Any>())
        }

        private fun broadcast() {
            val player = player ?: return
            events.success(mapOf(
                "processingState" to processingState,
                "playing" to player.isPlaying,
                "updatePosition" to player.currentPosition * 1000L,
                "duration" to player.duration * 1000L,
                "updateTime" to System.currentTimeMillis(),
            ))
        }

        fun dispose() {
            player?.release()
            player = null
            channel.setMethodCallHandler(null)
        }
    }
}
