package app.debug

import android.app.Activity
import app.logging2.LogUtil

/** The debug console's log: what an activity logs goes to LogUtil's console log. */
object DebugLogger {
    /**
     * An extension inside the object, so callers need it in scope, for example through
     * with(DebugLogger).
     */
    fun Activity.logMessage(message: String) = LogUtil.logMessage(this, message)
}
