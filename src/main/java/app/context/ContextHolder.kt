/*
 * Keeps the latest Context and hands it to listeners: a listener added while a Context is set gets
 * it at once, and each setContext call passes the new Context to every listener still registered.
 */
package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 持有 context，并在 context 可用时通知监听者
 */
class ContextHolder {
    @Volatile
    private var context:Context? = null

    private val listeners = CopyOnWriteArraySet<OnContextAvailableListener>()

    fun addOnContextAvailableListener(listener:OnContextAvailableListener) {
        context?.let {
            listener.onContextAvailable(it)
        }
        listeners.add(listener)
    }

    fun removeOnContextAvailableListener(listener:OnContextAvailableListener) {
        listeners.remove(listener)
    }

    fun setContext(context: Context) {
        this.context = context
        listeners.forEach {
            it.onContextAvailable(context)
        }
    }

    fun clearContext() {
        // Listeners stay registered here; clearing only stops new listeners from getting an
        // immediate callback.
        context = null
    }
}
