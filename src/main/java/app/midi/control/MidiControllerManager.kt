package app.midi.control

import android.content.Context
import android.media.midi.MidiDeviceInfo
import android.media.midi.MidiManager
import app.logging.AppLog
import kotlin.jvm.functions.Function4
import midi.pigeon.AdaptRoomMessages.RecordMode

/**
 * One MidiController per MIDI source, by MidiDeviceInfo type (1 USB, 3 Bluetooth): opens it,
 * hands its notes to the listener added for its type, and keeps the time it started, from which
 * the notes are timed.
 */
object MidiControllerManager {
    /**
     * All three maps are keyed by the MidiDeviceInfo type.
     */
    private val controllers = mutableMapOf<Int, MidiController>()
    private val listeners = mutableMapOf<Int, Function4<Int, Int, RecordMode, Int, Unit>>()
    private val baseTimes = mutableMapOf<Int, Long>()

    fun initDevice(context: Context, type: Int, filter: Int, callback: MidiManager.DeviceCallback) {
        // Only one controller per type: any earlier one is disconnected before it is replaced.
        controllers.remove(type)?.disconnect()
        val controller = MidiController(context).apply {
            deviceTypeFilter = filter
            // The listener is looked up on each note, so a listener added or replaced after
            // initDevice still receives notes.
            noteListener = { note, velocity, mode, deviceType -> listeners[type]?.invoke(note, velocity, mode, deviceType) }
        }
        controllers[type] = controller
        // Recorded before connecting, so the base time is never later than the first note.
        baseTimes[type] = System.currentTimeMillis()
        controller.connectMidi(callback, type)
    }

    fun addEventListener(type: Int, listener: Function4<Int, Int, RecordMode, Int, Unit>) {
        listeners[type] = listener
    }

    /**
     * 0 when no USB source was ever started. The value survives stop.
     */
    fun usbBaseTime(): Long = baseTimes[MidiDeviceInfo.TYPE_USB] ?: 0L

    fun bleBaseTime(): Long = baseTimes[MidiDeviceInfo.TYPE_BLUETOOTH] ?: 0L

    /** MIDI notes are timed when they arrive, so a MIDI source adds no onset latency. */
    fun latency(type: Int): Long = 0L

    fun isUsbStarted(): Boolean = controllers.containsKey(MidiDeviceInfo.TYPE_USB)

    fun isBleStarted(): Boolean = controllers.containsKey(MidiDeviceInfo.TYPE_BLUETOOTH)

    /**
     * The base time is kept. After a restart, a listener must be added again.
     */
    fun stop(type: Int) {
        controllers.remove(type)?.disconnect()
        listeners.remove(type)
    }

    /** The sources take no commands: what is sent is only logged. */
    fun sendCommand(type: Int, command: Any?) {
        AppLog.log("MidiControllerManager sendCommand type: $type command: $command")
    }
}
