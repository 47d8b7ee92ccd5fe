/*
 * Plays MIDI files through native-lib using a SoundFont loaded beforehand. loadSoundFont frees any
 * earlier native state, then inits and loads; playMidi stops a running playback before starting a
 * new one; release frees native state only when a SoundFont was loaded. All native work happens
 * only on API 24+.
 */
package com.dorrerix.fluidsynth

import android.os.Build

object MidiUtil {

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            System.loadLibrary("native-lib")
        }
    }

    var playing = false
    private var soundFontLoaded = false

    var soundFontPrepared = false

    /**
     * 播放 MIDI 文件
     *
     * @param loop 是否循环播放，仅 API >= 24有效
     */
    fun playMidi(path: String?, loop: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (path.isNullOrEmpty()) {
                return
            }
            if (playing) {
                stopMidi()
            }
            playing = true
            // loop maps to cycleMode 0 and a single play to -1.
            playMidiNative(path, if (loop) 0 else -1)

            // playing is cleared as soon as playMidiNative returns.
            playing = false
        }
    }

    fun loadSoundFont(soundfontPath: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Calling release first means reloading frees the previous native state, and does so
            // only if one was loaded.
            release()
            initNative()
            loadSoundFontNative(soundfontPath)
            soundFontLoaded = true
        }
        // soundFontPrepared becomes true on every API level, unlike soundFontLoaded.
        soundFontPrepared = true
    }

    fun stopMidi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            playing = false
            stopMidiNative()
        }
    }

    fun release() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The flag stops releaseNative from running twice or before any load.
            if (soundFontLoaded) {
                releaseNative()
                soundFontLoaded = false
            }
        }
    }

    private external fun playMidiNative(path: String, cycleMode: Int)
    private external fun stopMidiNative()
    private external fun releaseNative()
    private external fun initNative()
    private external fun loadSoundFontNative(soundFontPath: String)
}
