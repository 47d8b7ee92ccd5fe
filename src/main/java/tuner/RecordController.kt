/*
 * Bridges Flutter pigeon recording calls to a RecordUtil instance and sends pitch values back over
 * the messenger. checkRecordPermission has to succeed first: it creates the RecordUtil and
 * registers this object as its callback, and until then every control call does nothing through
 * the null-safe recordUtil. messenger is read each time a FlutterApi is built to notify Flutter,
 * so it must be set before the grant.
 */
package tuner

import androidx.fragment.app.FragmentActivity
import app.permission.PermissionManager
import io.flutter.plugin.common.BinaryMessenger
import com.example.flutter_tuner_sdk.record.RecordUtil
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon
import app.logging.AppLog
import recorder.RecordCallback

class RecordController : BasePigeon(), RecordApi.HostApi, RecordCallback {
    var messenger: BinaryMessenger? = null
    /**
     * Null until permission is granted; each later grant releases the old instance and replaces
     * it.
     */
    private var recordUtil: RecordUtil? = null
    private var lastUpdateTime = 0L
    override fun checkRecordPermission() {
        // getActivity() is cast to FragmentActivity, so the host activity has to be one.
        PermissionManager.requestWithReason(
            getActivity() as FragmentActivity,
            "录制声音采样",
            mutableListOf("android.permission.RECORD_AUDIO"),
            true,
            null,
            {},
            success = {
                AppLog.info("RoomController checkRecordPermission success")
                recordUtil?.release()
                recordUtil = RecordUtil()
                recordUtil!!.setCallback(this)
                RecordApi.FlutterApi(messenger).notifyPermissionGranted {

                }
            }
        )
    }
    override fun onPitchChanged(hz: Double, similarity: Double) {
        // Values are sent from the UI thread; with no attached activity the update is dropped.
        getActivity()?.runOnUiThread {
            RecordApi.FlutterApi(messenger).sendValues(hz, similarity) {
            }
            lastUpdateTime = System.currentTimeMillis()
        }
    }

    override fun onRecordSaved(path: String) {
    }

    override fun release() {
        recordUtil?.release()
    }

    /**
     * Detaching releases RecordUtil but keeps the reference, so later calls still reach the same
     * instance.
     */
    override fun onDetach() {
        recordUtil?.release()
    }

    override fun stopRecording() {
        recordUtil?.stop()
    }

    override fun pauseRecording() {
        recordUtil?.pause()
    }

    override fun resumeRecording() {
        recordUtil?.resume()
    }

    override fun setRecordPath(recordPath: String) {
        recordUtil?.setRecordPath(recordPath)
    }

    override fun startRecording() {
        recordUtil?.start()
    }

    override fun startPlayback(recordPath: String) {
        recordUtil?.play(recordPath)
    }

    override fun finishRecording() {
        recordUtil?.finish()
    }

    /**
     * Restart calls start again, and releaseRecording calls finish just as finishRecording does.
     */
    override fun restartRecording() {
        recordUtil?.start()
    }

    override fun releaseRecording() {
        recordUtil?.finish()
    }
}
