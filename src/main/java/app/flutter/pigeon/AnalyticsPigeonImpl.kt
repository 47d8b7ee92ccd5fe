/*
 * Receives callbacks from the Flutter side through AnalyticsPigeonUtils.FlutterApi and forwards
 * them to analytics or crash reporting. Event callbacks log through AppAnalytics only while an
 * activity is attached. The two error callbacks share reportFlutterError, which rebuilds a
 * FlutterError from the message strings and a list of frame maps, then posts it to CrashReporter.
 * The user callback sets the crash reporter's user id, and several callbacks do nothing.
 */
package app.flutter.pigeon

import analytics.AppAnalytics
import app.pigeon.AnalyticsPigeonUtils
import app.settings.AppSettings
import app.util.showLongToast
import com.dorrerix.flutter.sdk.flutter_sdk_base.BasePigeon
import com.dorrerix.flutter.sdk.flutter_sdk_base.util.FlutterError
import crash.CrashReporter

class AnalyticsPigeonImpl : BasePigeon(), AnalyticsPigeonUtils.FlutterApi {

    override fun onSessionExpired(eventName: String) {
        // With no attached activity the event is dropped without any logging.
        activity?.let {
            AppAnalytics.logEvent(it, eventName)
        }
    }

    override fun onSettingsChanged(
        eventName: String,
        eventParameters: Map<String, String>
    ) {
        // Parameters are passed through unchanged, and like the event above they are dropped when
        // no activity is attached.
        activity?.let {
            AppAnalytics.logEvent(it, eventName, eventParameters)
        }
    }

    override fun onRecordsSynced(

        exception: String,
        stackTraceElements: List<Map<String, String>>,
        reason: String,
        information: String
    ) {
        // Uses the same report path as onRecordsUpdated, so both produce identical crash reports.
        reportFlutterError(exception, stackTraceElements, reason, information)
    }

    override fun onValueChanged(appKey: String, channel: String) {
    }

    override fun onPageLoaded(eventName: String) {
    }

    override fun onUserChanged(userId: String) {
        // Needs no activity, unlike the analytics callbacks.
        CrashReporter.setUserId(userId)
    }

    override fun onDeviceAdded(errorMsg: String) {
    }

    override fun onDeviceRemoved(eventName: String) {
    }

    override fun onRecordsUpdated(
        exception: String,
        stackTraceElements: List<Map<String, String>>,
        reason: String,
        information: String
    ) {
        reportFlutterError(exception, stackTraceElements, reason, information)
    }

    fun reportFlutterError(
        exception: String,
        stackTraceElements: List<Map<String, String>>,
        reason: String,
        information: String
    ) {
        // In debug builds a toast is shown on the activity, if any, when the crash reporter has
        // not initialized; the exception is still posted below either way.
        if (AppSettings.isDebug() && CrashReporter.hasInitialized().not()) {
            activity?.showLongToast("")
        }
        // For example, exception "StateError", reason "in build" and information "x" give the
        // message "StateError. Error thrown in build. information: x".
        val e = FlutterError("$exception. Error thrown $reason. information: $information")
        // Frames whose map fails to convert are dropped while the order of the rest is kept, so
        // the trace can be shorter than the incoming list.
        e.stackTrace = stackTraceElements.mapNotNull {
            it.toStackTraceElement()
        }.toTypedArray()
        CrashReporter.postException(e)
    }

    /**
     * Reads the keys file, line, class and method. A missing class becomes an empty string and a
     * missing line becomes 0. Any exception while building the element, such as a line value of
     * "abc" failing toInt, yields null.
     */
    fun Map<String, String>.toStackTraceElement(): StackTraceElement? {
        return try {
            val fileName = get("file")
            val rawLineNumber = get("line")
            val fullyQualifiedClassName = get("class")
            val methodName = get("method")

            StackTraceElement(
                /* fullyQualifiedClassName = */ fullyQualifiedClassName.orEmpty(),
                /* methodName = */ methodName,
                /* fileName = */ fileName,
                /* lineNumber = */ rawLineNumber?.toInt() ?: 0
            )
        } catch (e: Exception) {
            null
        }
    }

}
