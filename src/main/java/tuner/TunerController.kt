/*
 * Implements the tuner host API on one RecordUtil. The recorder is created once the microphone
 * permission is granted in setupTuner, and it is replaced on each later setup. Tracker,
 * record-only and combined modes share that recorder; they differ only in the path passed and in
 * the volatile tracking flag. That flag decides whether pitch callbacks are forwarded to Dart on
 * the UI thread. Control calls do nothing while there is no recorder, which is the case before
 * setup and after release.
 */
package tuner

import android.Manifest
import androidx.fragment.app.FragmentActivity
import app.permission.PermissionManager
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon
import com.example.flutter_tuner_sdk.record.RecordUtil
import io.flutter.plugin.common.BinaryMessenger
import recorder.RecordCallback

/**
 * TunerApi on the tuner's recorder: while the microphone is tracked, each pitch goes to Dart as
 * TunerFlutterApi.onReceive(hz, similarity); recording writes to the path given.
 */
class TunerController(private val messenger: BinaryMessenger) : BasePigeon(), TunerPigeon.TunerHostApi, RecordCallback {
    private var recordUtil: RecordUtil? = null
    @Volatile private var tracking = false

    override fun setupTuner() {
        PermissionManager.requestWithFunction(
            getActivity() as FragmentActivity, "调音器", mutableListOf(Manifest.permission.RECORD_AUDIO)
        ) {
            // Any earlier recorder is released before the new one replaces it, so a repeated setup
            // does not keep the old one.
            recordUtil?.release()
            recordUtil = RecordUtil().apply { setCallback(this@TunerController) }
            TunerPigeon.TunerFlutterApi(messenger).sendSetUpSuccess { }
        }
    }

    private fun start(recordPath: String?, track: Boolean) {
        // The flag is set before the recorder starts, so the first pitch callback already sees the
        // chosen mode. The tracker passes a null path.
        tracking = track
        recordUtil?.setRecordPath(recordPath)
        recordUtil?.start()
    }

    private fun finish() {
        tracking = false
        recordUtil?.finish()
    }

    override fun startMicrophoneTracker() = start(null, true)

    override fun stopMicrophoneTracker() {
        // Clearing the flag stops forwarding pitches from here on, even if the recorder still
        // reports some.
        tracking = false
        recordUtil?.stop()
    }

    override fun startOnlyRecord(recordPath: String) = start(recordPath, false)

    override fun pauseOnlyRecord() {
        recordUtil?.pause()
    }

    override fun resumeOnlyRecord() {
        recordUtil?.resume()
    }

    override fun stopOnlyRecord() = finish()

    override fun startMicWithRecord(recordPath: String) = start(recordPath, true)

    override fun pauseMicAndRecord() {
        recordUtil?.pause()
    }

    override fun resumeMicAndRecord() {
        recordUtil?.resume()
    }

    override fun stopMicAndRecord() = finish()

    override fun destroy() = release()

    override fun release() {
        tracking = false
        recordUtil?.release()
        // Nulling the field turns later control calls into no-ops until setupTuner runs again.
        recordUtil = null
    }

    override fun iosPlaySuccessAudio(path: String) {
        recordUtil?.play(path)
    }

    override fun onPitchChanged(hz: Double, similarity: Double) {
        // Pitches that arrive while tracking is off, as in record-only mode, are dropped here.
        if (!tracking) return
        // The send to Dart is posted to the UI thread. With no activity, the pitch is dropped.
        getActivity()?.runOnUiThread {
            TunerPigeon.TunerFlutterApi(messenger).onReceive(hz, similarity) { }
        }
    }

    override fun onRecordSaved(path: String) {
    }
}
