package app.logging

import android.util.Log

/**
 * The app's log, on logcat. [write] is the user's own log line from the Dart side.
 */
object AppLog {
    private const val TAG = "AppLog"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun info(message: String) {
        Log.i(TAG, message)
    }

    fun logE(message: String) {
        Log.e(TAG, message)
    }

    fun error(throwable: Throwable) {
        Log.e(TAG, throwable.message, throwable)
    }

    fun write(log: String) {
        // This uses a separate tag, so the user's lines can be filtered apart from the app's own.
        Log.i("UserLog", log)
    }
}
