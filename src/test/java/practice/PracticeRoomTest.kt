/*
 * Plays MIDI keyboards into the practice room from a Robolectric run, with MidiKeyboards installed
 * before MainActivity is built and DartSide standing in for Dart. Tests start the room with
 * settings that carry only a device type, then plug in, play or unplug keyboards and check two
 * streams of host messages: notes on onReceive and on/off events on the device channel. Permission
 * requests are answered through onRequestPermissionsResult, so their replies are sent with
 * DartSide.send and read only after the result arrives.
 */
package practice

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.media.midi.MidiDeviceInfo
import com.meldelin.dorrerix.meldelin.MainActivity
import midikeyboard.MidiKeyboards
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.DartSide
import start.runMainLooperUntil

/** The practice room with MIDI keyboards that the run plugs in and plays. */
@RunWith(RobolectricTestRunner::class)
class PracticeRoomTest {
    private val room = "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerHost."
    private val devices = "dev.flutter.pigeon.flutter_sdk_practice.MidiDeviceConnectFlutter."
    /**
     * Exact channel of note messages, matched by equality rather than by suffix.
     */
    private val notes = "dev.flutter.pigeon.flutter_sdk_practice.AdaptRoomControllerFlutter.onReceive"
    private lateinit var activity: MainActivity
    private lateinit var dart: DartSide
    /**
     * Granted together and passed to the permission result in the Bluetooth test.
     */
    private val bluetooth = arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT)

    @Before
    fun start() {
        MidiKeyboards.install()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = DartSide(activity.flutterEngine.dartExecutor)
    }

    /** A MidiDeviceSetting as Dart sends it: tag 129, [type, modelInfo]. */
    private fun setting(type: Int) = mapOf(129 to listOf(type, null))

    /**
     * Decoded argument lists of every message on exactly this channel, in arrival order.
     */
    private fun received(channel: String) = dart.received.filter { it.first == channel }.map { it.second as List<*> }

    /** Each note sent to Dart: pitch, velocity, device type and record mode, with its time. */
    private fun playedNotes() = received(notes).flatMap { call ->
        (call[0] as List<*>).map { it as List<*> }.map { listOf(it[0], it[6], it[14], it[15]) to it[3] as Long }
    }

    /**
     * Each device event as its method name and the fields inside its {129: fields} argument, e.g.
     * "midiDeviceOn" to [1, null].
     */
    private fun deviceEvents() = dart.received.filter { it.first.startsWith(devices) }
        .map { it.first.substringAfterLast('.') to ((it.second as List<*>)[0] as Map<*, *>)[129] }

    @Test
    fun usbKeyboardNotesReachDartWithRunningStatusAndPluggingIsTold() {
        // Note times must fall in 0 up to the milliseconds elapsed since here, so they are not
        // wall-clock times.
        val begun = System.currentTimeMillis()
        dart.call(room + "startMidiIO", listOf(listOf(setting(1)), listOf(setting(1))))
        val keyboard = MidiKeyboards.plugIn(MidiDeviceInfo.TYPE_USB)
        // midiDeviceOn shows the keyboard opened before it is played.
        assertTrue(runMainLooperUntil { deviceEvents().isNotEmpty() })
        // Note on 60, then 62 by running status, then note off 60, in one packet.
        MidiKeyboards.play(keyboard, 0x90.toByte(), 60, 100, 62, 90, 0x80.toByte(), 60, 0)
        assertTrue(runMainLooperUntil { playedNotes().size == 3 })
        // Running status reuses 0x90 for 62; the note off comes back with velocity 0 and last
        // field 1.
        assertEquals(listOf(listOf(60, 100, 1, 0), listOf(62, 90, 1, 0), listOf(60, 0, 1, 1)), playedNotes().map { it.first })
        assertTrue(playedNotes().all { it.second in 0..System.currentTimeMillis() - begun })

        // While USB is left out of the received types, its notes are not sent.
        dart.call(room + "setReceiveMidiDeviceType", listOf(listOf(setting(0))))
        MidiKeyboards.play(keyboard, 0x90.toByte(), 64, 80)
        // Always runs the full 200 ms, so a note sent late would still be counted.
        runMainLooperUntil(200) { false }
        assertEquals(3, playedNotes().size)

        MidiKeyboards.unplug(keyboard)
        assertTrue(runMainLooperUntil { deviceEvents().size == 2 })
        // On and off both carry the USB setting's fields [1, null].
        assertEquals(listOf("midiDeviceOn" to listOf(1, null), "midiDeviceOff" to listOf(1, null)), deviceEvents())
    }

    @Test
    fun aKeyboardUnpluggedBeforeItOpensIsLetGo() {
        dart.call(room + "startMidiIO", listOf(listOf(setting(1)), listOf(setting(1))))
        // Unplugged at once, before the room can open it; on and off must still both be sent.
        MidiKeyboards.unplug(MidiKeyboards.plugIn(MidiDeviceInfo.TYPE_USB))
        assertTrue(runMainLooperUntil { deviceEvents().size == 2 })
        assertEquals(listOf("midiDeviceOn", "midiDeviceOff"), deviceEvents().map { it.first })
    }

    @Test
    fun bluetoothKeyboardFoundByAScanPlaysAfterThePermissionIsGranted() {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // send, not call: the reply waits for the permission result below.
        val answer = dart.send(room + "checkBluetoothPermission", null)
        shadowOf(activity.application).grantPermissions(*bluetooth)
        // Delivers the grant of all three permissions with request code 123456, the code also used
        // for the microphone below.
        activity.onRequestPermissionsResult(123456, bluetooth, IntArray(bluetooth.size) { PackageManager.PERMISSION_GRANTED })
        assertTrue(runMainLooperUntil { answer.get() != null })
        assertEquals(listOf(true), answer.get()!![0])

        dart.call(room + "startMidiIO", listOf(listOf(setting(2)), listOf(setting(2))))
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // The only scan callback reports one device.
        scanner.scanCallbacks.single().onScanResult(0, ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), null, -50, 0))
        // The keyboard found, the scan stops.
        assertTrue(scanner.scanCallbacks.isEmpty())
        assertTrue(runMainLooperUntil { deviceEvents().isNotEmpty() })
        assertEquals("midiDeviceOn" to listOf(2, null), deviceEvents().single())
        // Plays through the newest entry of MidiKeyboards.devices.
        MidiKeyboards.play(MidiKeyboards.devices.last(), 0x90.toByte(), 67, 70)
        assertTrue(runMainLooperUntil { playedNotes().isNotEmpty() })
        assertEquals(listOf(67, 70, 2, 0), playedNotes().single().first)

        // A lost keyboard is scanned for again, until the room stops.
        MidiKeyboards.unplug(MidiKeyboards.devices.last())
        // Unplugging starts a new scan.
        assertTrue(runMainLooperUntil { scanner.scanCallbacks.isNotEmpty() })
        dart.call(room + "stopAllMidiIO", null)
        // Checked right after the call returns, so the stop ends the scan before it replies.
        assertTrue(scanner.scanCallbacks.isEmpty())
        assertEquals("midiDeviceOff" to listOf(2, null), deviceEvents().last())
    }

    @Test
    fun roomAnswersItsQueriesAndADeniedMicrophone() {
        // getOnsetTime with 1 answers the list [0].
        assertEquals(listOf(0L), dart.call(room + "getOnsetTime", listOf(1)))
        assertTrue((dart.call(room + "getOriginalSampleRate", null) as List<*>)[0] is Long)

        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true)
        val answer = dart.send(room + "checkRecordPermission", null)
        // The request waits on the permission result, so after 100 ms there is still no reply.
        runMainLooperUntil(100) { false }
        assertEquals(null, answer.get())
        activity.onRequestPermissionsResult(123456, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(runMainLooperUntil { answer.get() != null })
        assertEquals(listOf(false), answer.get()!![0])

        // Stopping one source leaves the other running.
        dart.call(room + "startMidiIO", listOf(listOf(setting(1)), listOf(setting(1))))
        val keyboard = MidiKeyboards.plugIn(MidiDeviceInfo.TYPE_USB)
        assertTrue(runMainLooperUntil { deviceEvents().isNotEmpty() })
        // Stopping type 2, which was never started, keeps the USB keyboard on.
        dart.call(room + "stopMidiIO", listOf(listOf(setting(2))))
        // Pausing then resuming still lets the next note through.
        dart.call(room + "pauseMidiIO", null)
        dart.call(room + "resumeMidiIO", null)
        MidiKeyboards.play(keyboard, 0x90.toByte(), 48, 64)
        assertTrue(runMainLooperUntil { playedNotes().isNotEmpty() })
        dart.call(room + "stopMidiIO", listOf(listOf(setting(1))))
        // The off event has arrived by the time stopMidiIO replies.
        assertEquals("midiDeviceOff" to listOf(1, null), deviceEvents().last())
        MidiKeyboards.play(keyboard, 0x90.toByte(), 50, 64)
        // After 200 ms note 50 must still be missing.
        runMainLooperUntil(200) { false }
        assertEquals(1, playedNotes().size)
    }
}
