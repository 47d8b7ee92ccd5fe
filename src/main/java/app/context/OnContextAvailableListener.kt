package app.context

import android.content.Context

/** Told by ContextHolder when its context is available. */
fun interface OnContextAvailableListener {
    /**
     * Receives the context as soon as it can be used.
     */
    fun onContextAvailable(context: Context)
}
