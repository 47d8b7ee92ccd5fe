/*
 * Forwards the Flutter user id to UserTracker and log lines to AppLog.
 */
package app.flutter.pigeon

import app.logging.AppLog
import app.log.UserTracker
import app.pigeon.UserLogApiHelper
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon

class UserLogPigeonImpl : BasePigeon(), UserLogApiHelper.UserLogApi {
    override fun setUserId(userId: String) {
        // The id needs an activity; without one it is dropped and not retried.
        val activity = getActivity()
        if (activity != null) {
            UserTracker.setUserId(activity, userId)
        }
    }

    override fun writeLog(log: String) {
        AppLog.write(log = log)
    }
}
