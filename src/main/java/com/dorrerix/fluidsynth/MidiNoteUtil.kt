/*
 * Forwards live MIDI messages by channel (note on/off, bank and program change, pitch bend and
 * controller changes) to JNI functions in native-lib. The library load and every native call are
 * guarded by an API 24 check, so on older devices each method does nothing. loadSoundFont passes
 * the SoundFont path to the native init, and release calls the native release.
 */
package com.dorrerix.fluidsynth

import android.os.Build

object MidiNoteUtil {

    /**
     * The library loads only on API 24+, which is why every native call below repeats the same
     * check.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            System.loadLibrary("native-lib")
        }
    }

    var initialized = false

    fun loadSoundFont(soundfontPath: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            initNative(soundfontPath)
        }
        // initialized is set even below API 24, so it records only that loadSoundFont was called,
        // not that native init ran.
        initialized = true
    }

    fun noteOn(channel: Int, key: Int, velocity: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noteOnNative(channel, key, velocity)
        }
    }

    fun noteOff(channel: Int, key: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            noteOffNative(channel, key)
        }
    }

    fun changeInstrument(channel: Int, bank: Int, program: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            changeInstrumentNative(channel, bank, program)
        }
    }

    fun pitchBend(channel: Int, value: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            pitchBendNative(channel, value)
        }
    }

    fun setVolume(channel: Int, volume: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Controller 7 is the standard MIDI channel-volume controller; the value is passed
            // through unchanged.
            controlChangeNative(channel, 7, volume)
        }
    }

    fun setModulation(channel: Int, value: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Controller 1 is the standard modulation wheel.
            controlChangeNative(channel, 1, value)
        }
    }

    fun sustainOn(channel: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Controller 64 is the sustain pedal: 127 presses it, and sustainOff sends 0 to lift
            // it.
            controlChangeNative(channel, 64, 127)
        }
    }

    fun sustainOff(channel: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            controlChangeNative(channel, 64, 0)
        }
    }

    fun stopAll() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Channel -1 is sent through stopChannel, which repeats the version check before
            // calling stopChannelNative.
            stopChannel(-1)
        }
    }

    fun stopChannel(channel: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopChannelNative(channel)
        }
    }

    fun release() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            releaseNative()
        }
    }

    private external fun changeInstrumentNative(channel: Int, bank: Int, program: Int)
    private external fun initNative(soundfontPath: String)
    private external fun noteOffNative(channel: Int, note: Int)
    private external fun noteOnNative(channel: Int, note: Int, velocity: Int)
    private external fun pitchBendNative(channel: Int, value: Int)
    private external fun releaseNative()
    private external fun controlChangeNative(channel: Int, controller: Int, value: Int)
    private external fun stopChannelNative(channel: Int)

}
