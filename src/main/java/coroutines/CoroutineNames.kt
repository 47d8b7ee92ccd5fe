package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.Runnable
import kotlinx.coroutines.internal.resumeCancellableWith as resumeCancellable

// The library's own classes under the names that this package's files use; pom.xml makes
// kotlinx-coroutines-core's internals visible to this module.
internal typealias MainDispatcherFactory = kotlinx.coroutines.internal.MainDispatcherFactory
typealias HeapNode = kotlinx.coroutines.internal.ThreadSafeHeapNode

internal fun <T> Continuation<T>.resumeCancellableWith(result: Result<T>) = resumeCancellable(result)

/** The Main dispatcher that stands in when none could be created: it fails when it is used. */
internal class MissingDispatcher(private val cause: Throwable?, private val errorHint: String? = null) :
    MainCoroutineDispatcher() {
    override val immediate: MainCoroutineDispatcher get() = this

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = missing()

    override fun dispatch(context: CoroutineContext, block: Runnable): Nothing = missing()

    private fun missing(): Nothing = if (cause == null) throwMissingMainDispatcher()
    else throw IllegalStateException("Module with the Main dispatcher had failed to initialize. ${errorHint.orEmpty()}", cause)
}

/** An item with its place in a sequence, by which SchedulableNode orders the nodes. */
open class UploadItem<T>(val index: Long)

class UndeliveredElementException(message: String, cause: Throwable) : RuntimeException(message, cause)
