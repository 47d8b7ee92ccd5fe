// Stand-in for the analytics backend behind analytics.AppAnalytics, a service that is not rebuilt
// here: it records the events and the user id that the app gives it.
package analytics

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList

object AppAnalytics {
    val events = CopyOnWriteArrayList<Pair<String, Map<String, String>>>()
    var userId: String? = null

    fun logEvent(context: Context, eventName: String, parameters: Map<String, String> = emptyMap()) {
        events += eventName to parameters
    }

    fun setUserId(context: Context, userId: String) {
        this.userId = userId
    }
}
