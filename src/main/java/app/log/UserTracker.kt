package app.log

import android.content.Context
import analytics.AppAnalytics

/**
 * The signed-in user whom the app's statistics are counted for.
 */
object UserTracker {
    /**
     * The ID is handed to AppAnalytics unchanged.
     */
    fun setUserId(context: Context, userId: String) {
        AppAnalytics.setUserId(context, userId)
    }
}
