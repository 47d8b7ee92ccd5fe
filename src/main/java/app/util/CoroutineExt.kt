/*
 * Launches coroutines with a default exception handler that logs each failure, then hands it to
 * the caller's callback or rethrows it.
 */
package app.util

import exception.SilentException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.logging.AppLog
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

private fun handleException(throwable: Throwable, handler: ((Throwable) -> Unit)?) {
    AppLog.error(throwable)
    when (handler) {
        // With no callback, a SilentException is only logged and any other throwable is rethrown
        // from inside the handler.
        null -> if (throwable !is SilentException) throw throwable
        else -> handler(throwable)
    }
}

/**
 * 带有全局异常捕捉功能的协程开启方法
 */
fun CoroutineScope.launchSafe(context: CoroutineContext = EmptyCoroutineContext, errorHandler: ((Throwable) -> Unit)? = null, block: suspend CoroutineScope.() -> Unit) =
    launch(if (context[CoroutineExceptionHandler] != null) {
        // A handler already in the supplied context wins, and errorHandler is then never called.
        context
    } else {
        context + CoroutineExceptionHandler { _, throwable -> handleException(throwable, errorHandler) }
    }) {
        block()
    }
