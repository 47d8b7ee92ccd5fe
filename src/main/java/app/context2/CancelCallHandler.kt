package app.context2

import okhttp3.Call

// Cancels the pending HTTP call when the waiting coroutine is cancelled
class CancelCallHandler(private val call: Call) {
    /**
     * The cause is ignored; cancelling twice is avoided by checking first.
     */
    fun cancelCall(e: Throwable?) {
        if (!call.isCanceled()) {
            call.cancel()
        }
    }
}
