/*
 * Plays audio for Flutter, keeping one MediaPlayer per path in the players map. Each play method
 * first stops and releases any player already held for that path, builds a new one from a file
 * path or an asset descriptor, and prepares it synchronously. It then starts playback from a
 * listener, or seeks and starts once the seek completes. On completion the callback gets success
 * and the player is released and removed. stop and onDestroy release every stored player, while
 * getAudioDuration uses a player that never enters the map.
 */
package app.flutter.pigeon

import android.media.MediaPlayer
import android.os.Build
import app.pigeon.AudioPigeon
import assets.AssetFiles
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon
import config.AssetConfig
import app.logging.AppLog

class AudioPlayerImpl : BasePigeon(), AudioPigeon.AudioHostApi {
    /**
     * Entries are removed on completion, when the same path is played again, or by stop, so there
     * is at most one player per key.
     */
    private val players = HashMap<String, MediaPlayer>()

    override fun onDestroy() {
        super.onDestroy()
        stop()
    }

    override fun stop() {
        // Each player is stopped and released before the map is cleared in one step after the
        // loop, which avoids changing the map while iterating it.
        for ((key, value) in players) {
            value.stop()
            value.release()
        }
        players.clear()
    }

    override fun play(path: String, callback: AudioPigeon.AudioResultCallback<Void?>?) {
        // Replaying a path ends the earlier playback without calling its callback.
        stopAndReleasePlayer(path)
        val mediaPlayer = MediaPlayer().apply {
            setDataSource(path)
            prepare()
            setOnPreparedListener { it.start() }
        }
        // releasePlayer skips stop here because playback has already finished.
        mediaPlayer.setOnCompletionListener {
            callback?.success(null)
            releasePlayer(path)
        }
        players[path] = mediaPlayer
    }

    override fun playTime(
        path: String,
        position: Long,
        callback: AudioPigeon.AudioResultCallback<Void?>?
    ) {
        playFileAt(path, position, callback)
    }

    /** 关闭已存在的对应音频player，并移除 */
    fun stopAndReleasePlayer(path: String) {
        // Does nothing when no player is stored for the path.
        players[path]?.run {
            stop()
            release()
            players.remove(path)
        }
    }

    /** 释放已存在的对应音频player，并移除 */
    fun releasePlayer(path: String) {
        players[path]?.run {
            release()
            players.remove(path)
        }
    }

    fun playFileAt(
        path: String,
        position: Long,
        callback: AudioPigeon.AudioResultCallback<Void?>?
    ) {
        stopAndReleasePlayer(path)
        val mediaPlayer = MediaPlayer()

        mediaPlayer.setDataSource(path)
        mediaPlayer.prepare()
        // On API 26 and above the Long position in milliseconds is used with SEEK_CLOSEST. Older
        // versions use the Int overload, so for example 1500 seeks to 1.5 s on both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST)
        } else {
            mediaPlayer.seekTo(position.toInt())
        }

        // Playback begins only after the seek finishes, not right after prepare.
        mediaPlayer.setOnSeekCompleteListener { it.start() }
        mediaPlayer.setOnCompletionListener {
            callback?.success(null)
            releasePlayer(path)
        }
        players[path] = mediaPlayer
    }


    override fun playAssets(
        path: String,
        callback: AudioPigeon.AudioResultCallback<Void?>?
    ) {
        // Without an activity it returns and the callback is never called.
        activity ?: return
        stopAndReleasePlayer(path)
        AppLog.log( "nativelog AudioPigeonImpl playAssets $path,  ${AssetConfig.get().config().resolve(path)}")

        val asset = AssetFiles.openAssetFd(activity!!, path)

        val mediaPlayer = MediaPlayer().apply {
            // The offset and length select this asset's bytes inside the descriptor; the
            // descriptor is closed once it has been handed to the player.
            setDataSource(asset.fileDescriptor, asset.startOffset, asset.length)
            asset.close()
            prepare()
            setOnPreparedListener { it.start() }
        }
        mediaPlayer.setOnCompletionListener {
            callback?.success(null)
            releasePlayer(path)
        }
        players[path] = mediaPlayer
    }

    override fun playAssetsPackage(
        path: String,
        packageName: String,
        callback: AudioPigeon.AudioResultCallback<Void?>?
    ) {
        // For example, path "sounds/a.mp3" in package "foo" plays the asset
        // "packages/foo/sounds/a.mp3".
        playAssets("packages/$packageName/$path", callback)
    }

    override fun playAssetsTime(
        path: String,
        position: Long,
        callback: AudioPigeon.AudioResultCallback<Void?>?
    ) {
        playAssetAt(path, position, callback)
    }

    override fun getAudioDuration(
        path: String,
        callback: AudioPigeon.AudioResultCallback<Long?>?
    ) {
        // This player is not stored in the map; it is released either in the prepared listener or
        // in the catch block.
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.apply {
                setDataSource(path)
                prepare()
                setOnPreparedListener {
                    // duration is in milliseconds and is widened to Long for the callback.
                    callback?.success(duration.toLong())
                    it.release()
                }
            }

        } catch (e: Exception) {
            // A failing source or prepare releases the player and reports the exception instead of
            // a duration.
            mediaPlayer.release()
            callback?.error(e)

        }
    }

    //  从指定位置开始播放资源音频
    fun playAssetAt(
        path: String,
        position: Long,
        callback: AudioPigeon.AudioResultCallback<Void?>?
    ) {
        stopAndReleasePlayer(path)
        // Uses activity!!, so it throws when no activity is attached, unlike playAssets, which
        // returns.
        val asset = AssetFiles.openAssetFd(activity!!, path)
        val mediaPlayer = MediaPlayer().apply {
            setDataSource(asset.fileDescriptor, asset.startOffset, asset.length)
            asset.close()
            prepare()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                seekTo(position, MediaPlayer.SEEK_CLOSEST)
            } else {
                seekTo(position.toInt())
            }
            // this@apply refers to the new player.
            setOnSeekCompleteListener { this@apply.start() }
        }
        mediaPlayer.setOnCompletionListener {
            callback?.success(null)
            releasePlayer(path)
        }
        players[path] = mediaPlayer

    }

}
