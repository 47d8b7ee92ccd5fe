/*
 * Connects the app to one MIDI keyboard over USB or Bluetooth LE and turns its note-on and
 * note-off bytes into noteListener calls. connectMidi picks the transport, registers
 * deviceCallback on the main looper, and either opens a device the MIDI service already lists or,
 * for Bluetooth, starts an LE scan. A scan result goes to connectBluetoothDevice, which registers
 * the keyboard with the MIDI service; the service then reports it through onDeviceAdded, and
 * connectUsb opens output port 0 and routes its bytes into midiReceiver. midiDevice, outputPort,
 * outputReceiver, scanCallback and bleDevice each hold at most one object, replaced on each open
 * and released by disconnect.
 */
package app.midi.control

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.media.midi.MidiDevice
import android.media.midi.MidiDeviceInfo
import android.media.midi.MidiDeviceStatus
import android.media.midi.MidiManager
import android.media.midi.MidiOutputPort
import android.media.midi.MidiReceiver
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import app.logging2.LogUtil
import bluetooth.BluetoothEnabler
import app.logging.AppLog
import midi.pigeon.AdaptRoomMessages

class MidiController(val context: Context) {

    /**
     * Null when the system gives no MIDI service; connectUsb and connectBluetoothDevice then do
     * nothing through the safe calls, and connectMidi returns false.
     */
    private val midiManager = context.getSystemService(Context.MIDI_SERVICE) as? MidiManager

    /**
     * Null on hardware without Bluetooth.
     */
    private val mBluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()

    /**
     * The device opened by connectUsb, whether it arrived over USB or Bluetooth; it is the one
     * data is read from.
     */
    private var midiDevice: MidiDevice? = null

    // 打开的连接
    private var outputPort: MidiOutputPort? = null

    // 链接需要
    private var deviceType = MidiDeviceInfo.TYPE_USB


    private var defaultCallback: MidiManager.DeviceCallback? = null

    /**
     * Set by connectMidi; it gets onDeviceAdded from connectUsb and the removal and status events
     * that deviceCallback forwards.
     */
    private var externalCallback: MidiManager.DeviceCallback? = null

    /**
     * Kept so the same receiver instance can be detached from outputPort before the port or device
     * is replaced or closed.
     */
    private var outputReceiver: MidiPortReceiver? = null

    // The running Bluetooth LE scan, and the keyboard it opened
    private var scanCallback: ScanCallback? = null
    /**
     * Holds the device returned by openBluetoothDevice so the Bluetooth link stays open; notes are
     * not read from it but from midiDevice.
     */
    private var bleDevice: MidiDevice? = null

    /**
     * Arguments are note number, velocity, ON or OFF, and the deviceType chosen in connectMidi.
     */
    var noteListener: ((Int, Int, AdaptRoomMessages.RecordMode, Int) -> Unit)? = null
    var deviceTypeFilter: Int = 0

    /**
     * Reads only the message that starts at offset. The high nibble of its first byte picks the
     * case, so the channel in the low nibble is ignored: 0x93 and 0x90 are both note-on. Any other
     * status, such as a control change, is logged and otherwise dropped.
     */
    private val midiReceiver = object : MidiReceiver() {
        override fun onSend(data: ByteArray, offset: Int, count: Int, timestamp: Long) {
            val midiEvent = data[offset].toInt() and 0xff
            // 0xFE is dropped before the log calls, so it adds neither log lines nor callbacks.
            if (midiEvent == 0xfe) return

            AppLog.log("MidiController 接收到Midi信号 data: ${data[offset]} offset: $offset count: $count timestamp: $timestamp")
            LogUtil.logMessage(context, "接收到Midi信号 data: ${data[offset]} offset: $offset count: $count timestamp: $timestamp", true)
            // 检测是否是音符按下或松开的消息
            val status = midiEvent and 0xF0
            when (status) {
                0x90 -> { // 音符按下
                    // Both data bytes are masked to 7 bits, so note and velocity fall in 0..127.
                    val note = data[offset + 1].toInt() and 0x7F
                    val velocity = data[offset + 2].toInt() and 0x7F
                    LogUtil.logMessage(context, "你按下了:${noteName(note)} 力度:$velocity", true)
                    AppLog.log("MidiController NoteOn ,number: $note, velocity: $velocity MidiController: ${this@MidiController.hashCode()} midiReceiver: ${this.hashCode()}")
                    // A note-on with velocity 0 is reported as OFF; for example, bytes 0x90 0x3C
                    // 0x00 give (60, 0, OFF, deviceType).
                    noteListener?.invoke(
                        note,
                        velocity,
                        if (velocity > 0) AdaptRoomMessages.RecordMode.ON else AdaptRoomMessages.RecordMode.OFF,
                        deviceType
                    )
                }

                0x80 -> { // 音符松开
                    val note = data[offset + 1].toInt() and 0x7F
                    val velocity = data[offset + 2].toInt() and 0x7F
                    LogUtil.logMessage(context, "你抬起了:${noteName(note)} 力度:$velocity", true)
                    AppLog.log("MidiController NoteOff ,number: $note, velocity: $velocity MidiController: ${this@MidiController.hashCode()} midiReceiver: ${this.hashCode()}")
                    // Note-off always reports OFF, whatever its release velocity.
                    noteListener?.invoke(
                        note,
                        velocity,
                        AdaptRoomMessages.RecordMode.OFF,
                        deviceType
                    )
                }
            }

        }
    }

    // 默认设备连接处理方法
    private val deviceCallback = object : MidiManager.DeviceCallback() {
        // Runs for each device the service adds while this callback is registered, including a
        // Bluetooth keyboard registered by connectBluetoothDevice. Devices of another type are
        // ignored, and connectUsb opens either transport.
        override fun onDeviceAdded(device: MidiDeviceInfo) {
            AppLog.log("MidiController 接收到Midi设备加入 $device")
            LogUtil.logMessage(context, "接收到Midi设备加入 $device")
            // 匹配设备类型并连接
            if (device.type == deviceType) {
                connectUsb(device)
            }
        }

        // Removal is forwarded only for the selected type. Losing a Bluetooth keyboard starts a
        // fresh scan, so the controller keeps looking for a keyboard until disconnect unregisters
        // this callback.
        override fun onDeviceRemoved(device: MidiDeviceInfo) {
            AppLog.log("MidiController 接收到Midi设备断开 $device")
            LogUtil.logMessage(context, "接收到Midi设备断开 $device")
            if (device.type == deviceType) {
                defaultCallback?.onDeviceRemoved(device)
                externalCallback?.onDeviceRemoved(device)
                if (device.type == MidiDeviceInfo.TYPE_BLUETOOTH) {
                    connectBle()
                }
            }
        }

        // Status changes are forwarded for every device type, unlike additions and removals.
        override fun onDeviceStatusChanged(status: MidiDeviceStatus) {
            AppLog.log("MidiController 接收到Midi设备状态改变 $status")
            LogUtil.logMessage(context, "接收到Midi设备状态改变 $status")
            defaultCallback?.onDeviceStatusChanged(status)
            externalCallback?.onDeviceStatusChanged(status)
        }
    }

    /**
     * Makes sure Bluetooth is on, then scans and passes a found device to connectBluetoothDevice.
     * When the adapter is off, BluetoothEnabler is asked to turn it on, and this method runs again
     * from its callback once it reports enabled.
     */
    @SuppressLint("MissingPermission")
    fun connectBle() {
        AppLog.log("MidiController connectBle")
        LogUtil.logMessage(context, "开始准备新蓝牙设备")
        // 检查是否开启蓝牙
        if (!mBluetoothAdapter!!.isEnabled) {
            BluetoothEnabler.enable(context) { isEnabled ->
                if (isEnabled) {
                    AppLog.log("MidiController connectBle 蓝牙已开启，继续连接")
                    LogUtil.logMessage(context, "蓝牙已开启，继续连接")
                    connectBle()
                }
                BluetoothEnabler.disable(context)
            }
        } else {
            AppLog.log("MidiController connectBle 蓝牙已开启，准备搜索设备")
            LogUtil.logMessage(context, "蓝牙已开启，准备搜索设备")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppLog.log("MidiController connectBle Android系统大于23")
                LogUtil.logMessage(context, "Android系统大于23")
                val bluetoothLeScanner: BluetoothLeScanner = mBluetoothAdapter!!.bluetoothLeScanner
                val serviceUUID =
                    ParcelUuid.fromString("03b80e5a-ede8-4b33-a751-6ce34ec4c700")
                // One filter on the service UUID, so only devices advertising that service are
                // reported.
                val list = ArrayList<ScanFilter>()
                val filter = ScanFilter.Builder().setServiceUuid(serviceUUID).build()
                list.add(filter)
                val builder: ScanSettings.Builder = ScanSettings.Builder()
                // Low-latency scanning finds the keyboard quickly but uses more power, so one scan
                // runs at a time, until it finds the keyboard or the controller disconnects.
                builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                if (mBluetoothAdapter != null) {
                    AppLog.log("MidiController connectBle 开始搜索蓝牙midi设备")
                    AppLog.log("MidiController 开始搜索蓝牙midi设备")
                    // Calling connectBle while a scan runs, for example from onDeviceRemoved,
                    // replaces that scan rather than adding a second.
                    scanCallback?.let { bluetoothLeScanner.stopScan(it) }
                    bluetoothLeScanner.startScan(
                        list,
                        builder.build(),
                        object : ScanCallback() {
                            // A failed scan is only logged; no new scan is started from here.
                            override fun onScanFailed(errorCode: Int) {
                                super.onScanFailed(errorCode)
                                AppLog.log("MidiController connectBle 搜索midi蓝牙失败 错误码：$errorCode")
                                LogUtil.logMessage(context, "搜索midi蓝牙失败 错误码：$errorCode")
                                AppLog.log("MidiController 搜索midi蓝牙失败：$errorCode")
                            }

                            // The first advertisement that matches the filter stops the scan, so
                            // the keyboard is opened once.
                            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                                super.onScanResult(callbackType, result)
                                if(result!= null) {
                                    AppLog.log("MidiController connectBle 搜索到蓝牙设备，准备连接")
                                    LogUtil.logMessage(context, "搜索到蓝牙设备，准备连接")
                                    AppLog.log("MidiController 搜索到midi蓝牙设备")
                                    bluetoothLeScanner.stopScan(this)
                                    // Clearing the field after stopScan means neither disconnect
                                    // nor the next connectBle tries to stop this finished scan.
                                    scanCallback = null
                                    val device: BluetoothDevice = result!!.device
                                    // Data is not read yet: reading starts when the MIDI service
                                    // reports this keyboard to onDeviceAdded.
                                    connectBluetoothDevice(device)
                                } else {
                                    AppLog.log("MidiController connectBle 未搜索到蓝牙设备")
                                    AppLog.log("MidiController 未搜索到蓝牙设备")
                                }
                            }
                        }.also { scanCallback = it })
                }
            } else {
                AppLog.log("MidiController connectBle Android系统小于23 准备搜索")
                LogUtil.logMessage(context, "Android系统小于23 准备搜索")
                // Below API 23 the scan has no filter and is kept in no field, so every device it
                // reports is passed to connectBluetoothDevice.
                mBluetoothAdapter.startLeScan { device, i, bytes ->
                    connectBluetoothDevice(device)
                }
            }
        }
    }

    /**
     * Opens the device asynchronously, so the listener runs later and defaultCallback and
     * externalCallback hear onDeviceAdded before the port is connected.
     */
    fun connectUsb(device: MidiDeviceInfo) {
        AppLog.log("MidiController connectUSB")
        LogUtil.logMessage(context, "打开midi设备 $device")
        midiManager?.openDevice(device, { midiDevice ->
            // A device opened before is let go first.
            outputReceiver?.let { outputPort?.disconnect(it) }
            // The old receiver is detached before the old device is closed, and only then are the
            // fields overwritten, so each earlier object is released before its field is
            // overwritten.
            this.midiDevice?.close()
            this.midiDevice = midiDevice
            AppLog.log("MidiController connectUSB 打开midi设备成功，开始设置接收信号 $midiDevice")
            AppLog.log("sdk_practice 打开midi设备成功，开始设置接收信号 $midiDevice")
            LogUtil.logMessage(context, "sdk_practice 打开midi设备成功，开始设置接收信号 $midiDevice")
            // Output port 0 is the first port the device sends data on; devices that report on
            // other ports are not listened to. A device that failed to open (null) gives no port.
            outputPort = midiDevice?.openOutputPort(0)
            // Received bytes go through MidiPortReceiver before reaching midiReceiver; each open
            // replaces the earlier receiver and port.
            outputReceiver = MidiPortReceiver(midiReceiver)
            outputPort?.connect(outputReceiver)
        }, null)
        // 补充一个连接
        defaultCallback?.onDeviceAdded(device)
        externalCallback?.onDeviceAdded(device)
    }

    /**
     * Pitch classes indexed by note % 12, starting at C.
     */
    private val notesWithSharps: ArrayList<String> = arrayListOf(
        "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"
    )

    /**
     * Octave numbering puts note 60 at C4: 61 gives C#4 (61 % 12 = 1, 61 / 12 - 1 = 4), and 0
     * gives C-1. Used here only in log text.
     */
    fun noteName(node: Int): String {
        return notesWithSharps[node % 12] + (node / 12 - 1).toString()
    }

    /**
     * Any exception from openBluetoothDevice is logged and swallowed, so the caller gets no
     * failure signal and no new scan starts.
     */
    fun connectBluetoothDevice(blueDevice: BluetoothDevice) {
        try {
            // openBluetoothDevice registers the BLE device with the MIDI service; this listener
            // keeps it open until disconnect. Reading starts only once the device shows up through
            // onDeviceAdded or connectMidi and is then opened with connectUsb.
            midiManager?.openBluetoothDevice(
                blueDevice,
                MidiManager.OnDeviceOpenedListener { device ->
                    bleDevice?.close()
                    // The previous device is closed first, so at most one Bluetooth link is held.
                    bleDevice = device
                    AppLog.log("MidiController connectBle 蓝牙设备连接成功")
                    LogUtil.logMessage(context, "蓝牙设备连接成功")
                },
                null
            )
        } catch (e: Exception) {
            AppLog.log("MidiController connectBle 蓝牙设备连接失败 $e")
            LogUtil.logMessage(context, "蓝牙设备连接失败 $e")
            AppLog.log("MIDI Blue connectErr $e")
        }
    }

    /**
     * The device callback is unregistered first, so closing a Bluetooth device cannot reach
     * onDeviceRemoved and start a new scan during teardown. The receiver is detached before the
     * device is closed. noteListener and externalCallback stay set, so a later connectMidi keeps
     * delivering to them.
     */
    fun disconnect() {
        midiManager?.unregisterDeviceCallback(deviceCallback)
        outputReceiver?.let { outputPort?.disconnect(it) }
        outputPort = null
        midiDevice?.close()
        midiDevice = null
        scanCallback?.let { mBluetoothAdapter?.bluetoothLeScanner?.stopScan(it) }
        scanCallback = null
        bleDevice?.close()
        bleDevice = null
    }

    /**
     * Returns false only when there is no MidiManager; true does not mean a device was found. A
     * type that is neither USB nor Bluetooth registers the callback but opens nothing now, though
     * onDeviceAdded can open a matching device later.
     */
    @SuppressLint("WrongConstant")
    fun connectMidi(callback: MidiManager.DeviceCallback?, type: Int): Boolean {
        val manager = midiManager
        if (manager == null) {
            AppLog.log("MidiControl未获取到系统MidiManager")
            LogUtil.logMessage(context, "未获取到系统MidiManager")
            return false
        }
        AppLog.log("MidiController 开始初始化midi连接 type: $type 系统已连接midi设备数${manager.devices?.size}")
        LogUtil.logMessage(context, "开始初始化midi连接 type: $type 系统已连接midi设备数${manager.devices?.size}")
        AppLog.log("MidiController start deviceType: $type deviceSize: ${manager.devices?.size}")
        // Both fields are set before registering, since deviceCallback reads deviceType as soon as
        // events arrive.
        externalCallback = callback
        deviceType = type
        // Events are posted to the main looper, so the device callbacks run on the main thread.
        manager.registerDeviceCallback(deviceCallback, Handler(Looper.getMainLooper()))
        if (type == MidiDeviceInfo.TYPE_USB) {
            // On API 33 and up the list comes from getDevicesForTransport with the byte-stream
            // transport, below it from devices; in both cases only the first device of the type is
            // opened.
            if (Build.VERSION.SDK_INT >= 33) {
                AppLog.log("MidiController 开始初始化midi连接 Android33及以上设备")
                LogUtil.logMessage(context, "开始初始化midi连接 Android33及以上设备")
                val usbDevice = manager.getDevicesForTransport(MidiManager.TRANSPORT_MIDI_BYTE_STREAM)
                    .find { it.type == MidiDeviceInfo.TYPE_USB }
                AppLog.log("MidiController 开始初始化midi连接 ${if (usbDevice == null) "未找到已连接midi设备" else "找到已连接midi设备"}")
                LogUtil.logMessage(context, "开始初始化midi连接 ${if (usbDevice == null) "未找到已连接midi设备" else "找到已连接midi设备"}")
                if (usbDevice != null) {
                    connectUsb(usbDevice)
                }
            } else {
                AppLog.log("MidiController 开始初始化midi连接 Android33以下设备")
                LogUtil.logMessage(context, "开始初始化midi连接 Android33以下设备")
                val usbDevice = manager.devices?.find { it.type == MidiDeviceInfo.TYPE_USB }
                AppLog.log("MidiController 开始初始化midi连接 ${if (usbDevice == null) "未找到已连接midi设备" else "找到已连接midi设备"}")
                LogUtil.logMessage(context, "开始初始化midi连接 ${if (usbDevice == null) "未找到已连接midi设备" else "找到已连接midi设备"}")
                if (usbDevice != null) {
                    connectUsb(usbDevice)
                }
            }
        }
        // A Bluetooth keyboard the MIDI service already lists is opened directly with connectUsb;
        // when none is listed, a scan starts and the keyboard is opened later through
        // onDeviceAdded.
        if (type == MidiDeviceInfo.TYPE_BLUETOOTH) {
            if (Build.VERSION.SDK_INT >= 33) {
                AppLog.log("MidiController 开始初始化蓝牙midi连接 Android33及以上设备")
                LogUtil.logMessage(context, "开始初始化蓝牙midi连接 Android33及以上设备")
                val usbDevice = manager.getDevicesForTransport(MidiManager.TRANSPORT_MIDI_BYTE_STREAM)
                    .find { it.type == MidiDeviceInfo.TYPE_BLUETOOTH }
                AppLog.log("MidiController 开始初始化蓝牙midi连接 ${if (usbDevice == null) "未找到已连接蓝牙midi设备" else "找到已连接蓝牙midi设备"}")
                LogUtil.logMessage(context, "开始初始化蓝牙midi连接 ${if (usbDevice != null) "找到已连接蓝牙midi设备" else "未找到已连接蓝牙midi设备"}")
                if (usbDevice == null) {
                    AppLog.log("MidiController 新连接蓝牙设备")
                    AppLog.log("MidiController 新连接蓝牙设备")
                    connectBle()
                } else {
                    AppLog.log("MidiController 老蓝牙设备设置通讯 设备id:${usbDevice.id}")
                    AppLog.log("MidiController 老蓝牙设备设置通讯 设备id:${usbDevice.id}")
                    connectUsb(usbDevice)
                }
            } else {
                AppLog.log("MidiController 开始初始化蓝牙midi连接 Android33以下设备")
                LogUtil.logMessage(context, "开始初始化蓝牙midi连接 Android33以下设备")
                val usbDevice = manager.devices?.find { it.type == MidiDeviceInfo.TYPE_BLUETOOTH }
                AppLog.log("MidiController 开始初始化蓝牙midi连接 ${if (usbDevice == null) "未找到已连接蓝牙midi设备" else "找到已连接蓝牙midi设备"}")
                LogUtil.logMessage(context, "开始初始化蓝牙midi连接 ${if (usbDevice != null) "找到已连接蓝牙midi设备" else "未找到已连接蓝牙midi设备"}")
                if (usbDevice == null) {
                    AppLog.log("MidiController 新连接蓝牙设备")
                    AppLog.log("MidiController 新连接蓝牙设备")
                    connectBle()
                } else {
                    AppLog.log("MidiController 老蓝牙设备设置通讯 设备id:${usbDevice.id}")
                    AppLog.log("MidiController 老蓝牙设备设置通讯 设备id:${usbDevice.id}")
                    connectUsb(usbDevice)
                }
            }
        }
        return true
    }
}
