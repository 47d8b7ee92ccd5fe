/*
 * Connects a Flutter host API to native note input from three sources: USB MIDI, Bluetooth MIDI
 * and a microphone transcriber. startMidiIO opens each requested source and merges the settings
 * into openDeviceTypes and receiveDeviceTypes. MIDI events arrive through eventListener and
 * transcribed notes through AudioDataListener. Both are sent to Flutter through onReceive on the
 * main dispatcher, but only when their type is in receiveDeviceTypes. The transcriber callback
 * also passes raw audio chunks to an optional file writer set up by startRecordFile, and the stop
 * methods release each source and remove its entries from both lists.
 */
package midi.control

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.media.AudioManager
import android.media.midi.MidiDeviceInfo
import android.media.midi.MidiManager
import android.os.Build
import androidx.lifecycle.lifecycleScope
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon
import app.debug.DebugLogger.logMessage
import app.logging.AppLog
import app.midi.control.MidiControllerManager
import app.note.NoteEvent
import app.permission.PermissionManager
import app.record.RecordWriter
import app.record.UploadItem
import app.record.UploadOptions
import app.settings.AppSettings
import app.transcribe.Transcriber
import app.transcribe.TranscriberCallback
import app.util.showShortToast
import io.flutter.embedding.engine.plugins.FlutterPlugin
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import midi.pigeon.AdaptRoomMessages.AdaptRoomControllerFlutter
import midi.pigeon.AdaptRoomMessages.AdaptRoomControllerHost
import midi.pigeon.AdaptRoomMessages.MidiDeviceConnectFlutter
import midi.pigeon.AdaptRoomMessages.MidiDeviceSetting
import midi.pigeon.AdaptRoomMessages.MidiDeviceSetting.MidiDeviceSettingBuilder
import midi.pigeon.AdaptRoomMessages.MidiDeviceType
import midi.pigeon.AdaptRoomMessages.ModelInfo
import midi.pigeon.AdaptRoomMessages.RecordConfig.RecordConfigBuilder
import midi.pigeon.AdaptRoomMessages.RecordMode
import midi.pigeon.AdaptRoomMessages.ResultCallback
import java.nio.ByteBuffer
import kotlin.jvm.functions.Function4

/**
 * Host side of the room channel. The binding supplies the messenger for both Flutter APIs and the
 * asset lookup used when loading models.
 */
class MidiRoomController(
    private val binding: FlutterPlugin.FlutterPluginBinding,
) : BasePigeon(), AdaptRoomControllerHost {

    /**
     * Set by startMidiIO, pauseMidiIO, resumeMidiIO and stopAllMidiIO, and read only by the debug
     * checks that show a toast on an out-of-order call, such as a resume while not Paused.
     */
    enum class RoomState {
        Stopped, Started, Resumed, Paused
    }

    /**
     * Assigned only after initAsync has succeeded inside loadAudioModel, so it stays null while
     * the model loads, and latencyOf reports 0 for audio during that time.
     */
    private var recorder: Transcriber? = null
    // The transcriber still loading, cancelled when audio stops or another model loads
    private var audioLoad: Job? = null
    /**
     * Together with recordWriter, the target of an audio recording. Only while both are non-null
     * does onAudioChunk write chunks.
     */
    private var fileRecorder: UploadItem? = null
    private var recordWriter: RecordWriter? = null

    private val flutterApi = AdaptRoomControllerFlutter(binding.binaryMessenger)
    private val midiApi = MidiDeviceConnectFlutter(binding.binaryMessenger)

    /**
     * Sources opened by startMidiIO, kept free of equal duplicates. Each stop helper removes every
     * entry of its own type.
     */
    private val openDeviceTypes = mutableListOf<MidiDeviceSetting>()

    /**
     * Filter that decides which sources' notes reach Flutter. startMidiIO adds to it,
     * setReceiveMidiDeviceType replaces it with the caller's list, and the stop helpers remove
     * their type.
     */
    private var receiveDeviceTypes = mutableListOf<MidiDeviceSetting>()

    private var state = RoomState.Stopped

    /**
     * Passed to MidiControllerManager.initDevice. It turns plug events of USB and Bluetooth MIDI
     * devices into midiDeviceOn messages to Flutter and ignores other types and null devices.
     */
    private val deviceCallback = object : MidiManager.DeviceCallback() {
        // MIDI设备已连接
        override fun onDeviceAdded(device: MidiDeviceInfo?) {
            super.onDeviceAdded(device)

            if (device?.type == MidiDeviceInfo.TYPE_USB) {

                midiApi.midiDeviceOn(
                    MidiDeviceSettingBuilder().setType(MidiDeviceType.USB).build()
                ) { }

                AppLog.log("MidiControllerManager  AdaptRoom onDeviceAdded ")
            }
            if (device?.type == MidiDeviceInfo.TYPE_BLUETOOTH) {

                midiApi.midiDeviceOn(
                    MidiDeviceSettingBuilder().setType(MidiDeviceType.BLUE_TOOTH).build()
                ) { }

                AppLog.log("MidiControllerManager  AdaptRoom onDeviceAdded ")
            }


        }

        // MIDI设备已移除
        override fun onDeviceRemoved(device: MidiDeviceInfo?) {
            // Only USB and Bluetooth removals are reported off to Flutter, while the final log
            // line runs for every removal, null devices included.
            super.onDeviceRemoved(device)
            //             设备已断开
            if (device?.type == MidiDeviceInfo.TYPE_USB) {

                midiApi.midiDeviceOff(
                    MidiDeviceSettingBuilder().setType(MidiDeviceType.USB).build()
                ) { }
            }
            if (device?.type == MidiDeviceInfo.TYPE_BLUETOOTH) {

                midiApi.midiDeviceOff(
                    MidiDeviceSettingBuilder().setType(MidiDeviceType.BLUE_TOOTH).build()
                ) { }
                AppLog.log("MidiControllerManager  AdaptRoom onDeviceAdded ")
            }
            AppLog.log("MidiControllerManager  AdaptRoom onDeviceRemoved ")

        }
    }

    /**
     * The device codes here are MidiDeviceInfo types, as in initMidiDevice, stop and latency:
     * USB and Bluetooth. Any other code is ignored.
     */
    private val eventListener = object : Function4<Int, Int, RecordMode, Int, Unit> {
        // Builds one NoteEvent whose fourth argument is the milliseconds since the manager's base
        // time for that transport. For example, a current time of 10500 with a base time of 10000
        // gives 500; the other numeric and flag fields are fixed constants.
        override fun invoke(pitch: Int, volume: Int, eventType: RecordMode, deviceType: Int) {
            if (deviceType == MidiDeviceInfo.TYPE_USB) {
                // The event is dropped unless some setting in receiveDeviceTypes has the USB type.
                if (receiveDeviceTypes.filter { it.type == MidiDeviceType.USB }
                        .isNotEmpty()) {
                    // The send is posted on the main dispatcher of the lifecycle scope. With no
                    // lifecycle owner, nothing is sent.
                    callFlutterApi {
                        // 返回数据
                        val list = listOf(
                            NoteEvent(
                                pitch,
                                0, 0,
                                System.currentTimeMillis() - MidiControllerManager.usbBaseTime(),
                                0,
                                0,
                                volume,
                                1.0f, 0, 0,
                                0, 0, false, false,
                                MidiDeviceType.USB,
                                eventType,
                            )
                        )
                        flutterApi.onReceive(
                            list.map { it.toMessage() },
                            RecordConfigBuilder().setDeviceType(MidiDeviceType.USB)
                                .setRecordMode(eventType).build()

                        ) { }
                    }
                }
            }
            // Same path as USB, but it uses the Bluetooth base time and needs a BLUE_TOOTH entry
            // in receiveDeviceTypes.
            if (deviceType == MidiDeviceInfo.TYPE_BLUETOOTH) {
                if (receiveDeviceTypes.filter { it.type == MidiDeviceType.BLUE_TOOTH }
                        .isNotEmpty()) {
                    callFlutterApi {
                        // 返回数据
                        val list = listOf(
                            NoteEvent(
                                pitch,
                                0, 0,
                                System.currentTimeMillis() - MidiControllerManager.bleBaseTime(),
                                0,
                                0,
                                volume,
                                1.0f, 0, 0,
                                0, 0, false, false,
                                MidiDeviceType.BLUE_TOOTH,
                                eventType,
                            )
                        )
                        flutterApi.onReceive(
                            list.map { it.toMessage() },
                            RecordConfigBuilder().setDeviceType(MidiDeviceType.BLUE_TOOTH)
                                .setRecordMode(eventType).build()

                        ) { }
                    }
                }
            }
        }
    }

    /**
     * Receives the transcriber's output. Note lists go to Flutter tagged AUDIO with record mode ON
     * when AUDIO is in receiveDeviceTypes, and raw chunks go to the file writer.
     */
    private inner class AudioDataListener : TranscriberCallback {
        override fun onTranscript(notes: List<NoteEvent>) {
            // 返回数据
            if (receiveDeviceTypes.filter { it.type == MidiDeviceType.AUDIO }
                    .isNotEmpty()) {
                callFlutterApi {
                    flutterApi.onReceive(
                        notes.map { it.toMessage() },
                        RecordConfigBuilder().setDeviceType(MidiDeviceType.AUDIO)
                            .setRecordMode(RecordMode.ON).build()
                    ) { }

                }
            }

        }

        /**
         * Chunks arriving before startRecordFile's coroutine has set both fields, or after
         * stopRecordFile has cleared recordWriter, are not written.
         */
        override fun onAudioChunk(byteBuffer: ByteBuffer, size: Int) {
            if (recordWriter != null && fileRecorder != null) {
                recordWriter?.write(byteBuffer, size)
            }
        }
    }

    /**
     * Only the transcriber is paused here; the USB and Bluetooth sources are not touched. The
     * state becomes Paused even when the debug check fails.
     */
    override fun pauseMidiIO() {
        AppLog.log("AdapterRoomController pauseMidiIO")
        AppLog.log("MusicAiLog RoomController  pauseRecord")
        if (AppSettings.isDebug() && state != RoomState.Started && state != RoomState.Resumed) {
            getActivity()?.showShortToast("MusicAi pause只能在start或resume后调用, 当前状态是 $state")
        }
        recorder?.pause()
        state = RoomState.Paused
    }

    /**
     * Stops every source and clears each type from both lists, whether or not it was opened, so
     * this is the full reset back to Stopped.
     */
    override fun stopAllMidiIO() {
        AppLog.log("AdapterRoomController stopAllMidiIO")
        AppLog.log("MusicAiLog RoomController  stopRecord")
        // A recording still open is finished, as stopRecordFile does.
        stopRecordFile()
        stopAudioDevice()
        stopUsbDevice()
        stopBleDevice()
        state = RoomState.Stopped
    }

    /**
     * resumeAsync runs later in a coroutine, so the state is Resumed before the transcriber
     * actually resumes. With no lifecycle owner, the transcriber is not resumed at all.
     */
    override fun resumeMidiIO() {
        AppLog.log("AdapterRoomController resumeMidiIO")
        AppLog.log("MusicAiLog RoomController  resumeRecord")
        if (AppSettings.isDebug() && state != RoomState.Paused) {
            getActivity()?.showShortToast("MusicAi resume只能在pause后调用,当前状态是 $state")
        }
        getLifecycleOwner()?.lifecycleScope?.launch {
            recorder?.resumeAsync()
        }
        state = RoomState.Resumed
    }

    /**
     * Runs in a coroutine, so both fields are cleared after this method returns. Clearing
     * recordWriter before closing the file makes onAudioChunk's check fail before the file goes
     * away.
     */
    override fun stopRecordFile() {
        getLifecycleOwner()?.lifecycleScope?.launch {
            recordWriter?.pause()
            recordWriter = null
            fileRecorder?.close()
            fileRecorder = null
        }
    }

    /**
     * Only the writer is paused. The file stays open and both fields stay set, so resumeRecordFile
     * can continue the same file.
     */
    override fun pauseRecordFile() {
        getLifecycleOwner()?.lifecycleScope?.launch {
            recordWriter?.pause()
        }
    }

    override fun resumeRecordFile() {
        getLifecycleOwner()?.lifecycleScope?.launch {
            recordWriter?.resume()
        }
    }

    /**
     * Opens each requested source, then merges both lists into the fields, skipping settings
     * already present. Audio and Bluetooth start only from a permission success callback, so the
     * state can read Started before those sources are live.
     */
    override fun startMidiIO(
        receiveMidiTypes: List<MidiDeviceSetting>,
        openDeviceTypes: List<MidiDeviceSetting>
    ) {
        AppLog.log("AdapterRoomController startMidiIO")
        if (AppSettings.isDebug() && state != RoomState.Stopped) {
            getActivity()?.showShortToast("MusicAi start只能在stop后调用,当前状态是 $state")
        }
        openDeviceTypes.forEach { type ->
            AppLog.log("AdapterRoomController startMidiIO openDeviceType " + type.type)
            // startDeviceIo runs for every listed setting, even one already stored, so repeating a
            // start opens the source again.
            startDeviceIo(type)

            if (!this.openDeviceTypes.contains(type)) {
                this.openDeviceTypes.add(type)
            }
        }
        receiveMidiTypes.forEach {
            AppLog.log(
                "AdapterRoomController startMidiIO receiveMidiType " + it.type
            )
            if (!receiveDeviceTypes.contains(it)) {
                receiveDeviceTypes.add(it)
            }
        }
        state = RoomState.Started
    }

    /**
     * Every type that is not AUDIO or USB, including Bluetooth, gets the Bluetooth latency. Audio
     * reports 0 until a transcriber exists.
     */
    open fun latencyOf(type: MidiDeviceType): Long {
        // Audio latency is the transcriber's segmentTime. USB and every other type use the
        // manager's latency for the matching MidiDeviceInfo code.
        if (type == MidiDeviceType.AUDIO) {
            return recorder?.segmentTime ?: 0
        } else if (type == MidiDeviceType.USB) {
            return MidiControllerManager.latency(MidiDeviceInfo.TYPE_USB)
        } else {
            return MidiControllerManager.latency(MidiDeviceInfo.TYPE_BLUETOOTH)
        }
    }

    /**
     * Parses the output sample rate property, so for example "48000" becomes 48000. With no
     * activity it returns 0, and a missing or non-numeric property makes toLong throw, which the
     * catch also turns into 0.
     */
    open fun querySampleRate(): Long {
        try {
            return getActivity()?.let { act ->
                val audiomanager =
                    getActivity()?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val sampleRateStr =
                    audiomanager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
                // This return is non-local and exits querySampleRate directly from inside let.
                return sampleRateStr.toLong()
            } ?: return 0

        } catch (e: Exception) {
            return 0
        }
    }

    /**
     * A refused permission leaves audio or Bluetooth unopened with no reply to Flutter. USB opens
     * at once, and any other type is ignored.
     */
    private fun startDeviceIo(midiType: MidiDeviceSetting) {
        when (midiType.type) {
            MidiDeviceType.AUDIO -> {
                requestRecordPermission(success = {
                    getActivity()?.logMessage(
                        "AdapterRoomController 开启audio收音"
                    )
                    AppLog.log("AdapterRoomController 开始audio收音 model:" + midiType.modelInfo?.version)
                    // 音频识别
                    loadAudioModel(midiType.modelInfo)
                }, fail = {
                })

            }
            MidiDeviceType.USB -> {
                // 打开MIDI收音
                AppLog.log("AdapterRoomController 开启MIDI收音")
                getActivity()?.logMessage(
                    "AdapterRoomController 开启MIDI收音"
                )
                initMidiDevice(MidiDeviceInfo.TYPE_USB)
            }
            MidiDeviceType.BLUE_TOOTH -> {
                // 打开蓝牙收音
                AppLog.log("AdapterRoomController 开启蓝牙收音")
                getActivity()?.logMessage(
                    "AdapterRoomController 开启蓝牙收音"
                )
                requestBlePermission(success = {
                    initMidiDevice(MidiDeviceInfo.TYPE_BLUETOOTH)
                }, fail = {

                })
            }
            else -> {}
        }
    }

    /**
     * MidiManager exists only from Android M, so on older versions nothing is opened. Otherwise
     * the manager is initialized with deviceCallback before eventListener is registered for the
     * same type code. getActivity() must be non-null here.
     */
    private fun initMidiDevice(midiType: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MidiControllerManager.initDevice(getActivity()!!, midiType, 0, deviceCallback)
            AppLog.log("MidiControllerManager  AdaptRoom init ")
            MidiControllerManager.addEventListener(midiType, eventListener)
        }
    }

    /**
     * Any held transcriber is released and a load in flight is cancelled before a new load starts,
     * so a second AUDIO start replaces the first rather than adding another.
     */
    private fun loadAudioModel(model: ModelInfo?) {
        recorder?.release()
        recorder = null
        audioLoad?.cancel()
        if (model == null) return
        // Asset models carry an asset name that is replaced by its resolved path, while
        // melBasisPath is always resolved as an asset name.
        if (model.isAssets) {
            AppLog.log("assets资源：" + model.localPath)
            model.localPath = binding.flutterAssets.getAssetFilePathByName(model.localPath)
        }
        model.melBasisPath = binding.flutterAssets.getAssetFilePathByName(model.melBasisPath)
        // recorder is set only after initAsync succeeds; then Flutter is told audio is on and
        // transcription starts. Cancellation anywhere in that sequence reaches the catch below.
        audioLoad = getLifecycleOwner()?.lifecycleScope?.launch {
            val trsc =
                Transcriber(AudioDataListener(), model)
            try {
                trsc.initAsync(getActivity()!!)
                recorder = trsc
                midiApi.midiDeviceOn(MidiDeviceSettingBuilder().setType(MidiDeviceType.AUDIO).build()) { }
                trsc.startAsync()
            } catch (e: CancellationException) {
                // Stopped while loading or starting: the transcriber is let go, microphone and all.
                trsc.release()
                // Rethrowing keeps the coroutine cancelled instead of letting it complete
                // normally.
                throw e
            }
        }
    }

    /**
     * Only AUDIO recordings are handled, and other types return without effect. In the coroutine,
     * the old writer is paused and the old file closed before a new writer with empty listener
     * callbacks is built on the new file, which is then opened and started.
     */
    override fun startRecordFile(midiDeviceType: MidiDeviceType, filePath: String) {
        if (midiDeviceType == MidiDeviceType.AUDIO) {
            getLifecycleOwner()?.lifecycleScope?.launch {
                // A recording still open is finished first.
                recordWriter?.pause()
                fileRecorder?.close()
                fileRecorder = UploadItem(filePath)
                recordWriter = RecordWriter(fileRecorder!!, object : UploadOptions.Listener {
                    override fun onFileStarted(opts: UploadOptions) {}
                    override fun onFileStopped(opts: UploadOptions) {}
                })
                fileRecorder!!.open()
                fileRecorder!!.start()
            }
        }
    }

    /**
     * A load still in progress is cancelled. If a transcriber is ready, it is stopped and Flutter
     * gets midiDeviceOff for AUDIO. Audio entries leave both lists in every case.
     */
    private fun stopAudioDevice() {
        AppLog.log("AdapterRoomController stopAudioDevice")
        audioLoad?.cancel()
        recorder?.let {
            AppLog.log(
                "AdapterRoomController stopAudioDevice transcriber not null"
            )
            it.stop()
            recorder = null
            midiApi.midiDeviceOff(MidiDeviceSettingBuilder().setType(MidiDeviceType.AUDIO).build()) { }
        }
        openDeviceTypes.removeIf { it.type == MidiDeviceType.AUDIO }
        receiveDeviceTypes.removeIf { it.type == MidiDeviceType.AUDIO }

    }

    /**
     * Stops and reports Bluetooth off only if the manager says it started, while the list entries
     * are removed in every case.
     */
    private fun stopBleDevice() {
        AppLog.log("AdapterRoomController stopBleDevice")
        if (MidiControllerManager.isBleStarted()) {
            AppLog.log(
                "AdapterRoomController stopBleDevice MidiControllerManager.isBleStarted"
            )
            MidiControllerManager.stop(MidiDeviceInfo.TYPE_BLUETOOTH)
            midiApi.midiDeviceOff(MidiDeviceSettingBuilder().setType(MidiDeviceType.BLUE_TOOTH).build()) { }
        }
        openDeviceTypes.removeIf { it.type == MidiDeviceType.BLUE_TOOTH }
        receiveDeviceTypes.removeIf { it.type == MidiDeviceType.BLUE_TOOTH }

    }

    /**
     * Stops only the listed sources and leaves state unchanged, even when every source ends up
     * stopped. Types other than the three are skipped.
     */
    override fun stopMidiIO(openDeviceTypes: List<MidiDeviceSetting>) {
        AppLog.log("AdapterRoomController stopMidiIO")
        openDeviceTypes.forEach { type ->
            AppLog.log("AdapterRoomController stopMidiIO " + type.type)
            if (type.type == MidiDeviceType.AUDIO) {
                stopAudioDevice()
            } else if (type.type == MidiDeviceType.USB) {
                stopUsbDevice()
            } else if (type.type == MidiDeviceType.BLUE_TOOTH) {
                stopBleDevice()
            }
        }
    }

    /**
     * Stops and reports USB off only if the manager says it started, while the list entries are
     * removed in every case.
     */
    private fun stopUsbDevice() {
        AppLog.log("AdapterRoomController stopUsbDevice")
        if (MidiControllerManager.isUsbStarted()) {
            AppLog.log(
                "AdapterRoomController stopUsbDevice MidiControllerManager.isUsbStarted"
            )
            MidiControllerManager.stop(MidiDeviceInfo.TYPE_USB)
            midiApi.midiDeviceOff(MidiDeviceSettingBuilder().setType(MidiDeviceType.USB).build()) { }
        }
        openDeviceTypes.removeIf { it.type == MidiDeviceType.USB }
        receiveDeviceTypes.removeIf { it.type == MidiDeviceType.USB }

    }

    /**
     * Keeps the caller's list object itself, so later additions by startMidiIO and removals by the
     * stop helpers change that same list.
     */
    override fun setReceiveMidiDeviceType(types: MutableList<MidiDeviceSetting>) {
        AppLog.log("AdapterRoomController setReceiveMidiDeviceType")
        receiveDeviceTypes = types
    }

    /**
     * Forwards to onStatusChanged, an open hook that does nothing unless a subclass overrides it.
     */
    override fun setAutoCheckIOSAudioSession(connected: Boolean, playing: Boolean) {
        onStatusChanged(connected, playing)
    }

    open fun onStatusChanged(connected: Boolean, playing: Boolean) {}

    /**
     * A source's onset time is its latency as computed by latencyOf.
     */
    override fun getOnsetTime(midiDeviceType: MidiDeviceType): Long? {
        return latencyOf(midiDeviceType)
    }

    override fun getOriginalSampleRate(): Long? {
        return querySampleRate()
    }

    /**
     * Runs block on the main dispatcher in the lifecycle scope. When there is no lifecycle owner,
     * the block is skipped.
     */
    private fun callFlutterApi(block: () -> Unit) {
        getLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) {
            block()
        }
    }

    @SuppressLint("MissingPermission")
    override fun checkBluetoothPermission(result: ResultCallback<Boolean>) {
        requestBlePermission(success = {
            result.result(true)
        }, fail = {
            result.result(false)
        })
    }

    @SuppressLint("MissingPermission")
    override fun checkRecordPermission(result: ResultCallback<Boolean>) {
        requestRecordPermission(success = {
            result.result(true)
        }, fail = {
            result.result(false)
        })
    }

    /**
     * Asks PermissionManager for microphone access. With no activity neither callback runs, so
     * callers such as checkRecordPermission never hear back.
     */
    fun requestRecordPermission(success: () -> Unit, fail: () -> Unit) {
        AppLog.log("AdapterRoomController checkRecordPermission")
        getActivity()?.let { activity ->
            PermissionManager.requestWithFunction(
                activity, "录制声音采样",
                mutableListOf(
                    Manifest.permission.RECORD_AUDIO,
                ),
                failed = {
                    AppLog.log("RoomController checkRecordPermission false")
                    fail.invoke()
                },
                success = {
                    AppLog.log("RoomController checkRecordPermission success")
                    success.invoke()
                })
        }

    }

    /**
     * Android S and later ask for the runtime Bluetooth permissions, and older versions ask for
     * location instead. On success the caller's callback runs first, and then the default adapter
     * is enabled if it is off.
     */
    private fun requestBlePermission(success: () -> Unit, fail: () -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getActivity()?.let { activity ->
                PermissionManager.requestWithFunction(
                    activity, "获取蓝牙设备",
                    mutableListOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ),
                    failed = {
                        AppLog.log("RoomController checkBlePermission false")
                        fail.invoke()
                    },
                    success = {
                        AppLog.log("RoomController checkBlePermission success")
                        success.invoke()
                        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                            BluetoothAdapter.getDefaultAdapter().enable()
                        }

                    })
            }

        } else {
            getActivity()?.let { activity ->
                PermissionManager.requestWithFunction(
                    activity, "获取蓝牙设备",
                    mutableListOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    ),
                    failed = {
                        AppLog.log("RoomController checkBlePermission false")
                        fail.invoke()
                    },
                    success = {
                        AppLog.log("RoomController checkBlePermission success")
                        success.invoke()
                        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
                            BluetoothAdapter.getDefaultAdapter().enable()
                        }
                    })
            }

        }
    }
}
