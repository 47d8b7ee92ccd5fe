package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.Runnable

/** The Main dispatcher that stands in when none could be created: it fails when it is used. */
internal class MissingDispatcher(private val cause: Throwable?, private val errorHint: String? = null) :
    MainCoroutineDispatcher() {
    /**
     * Immediate dispatch fails the same way, so this instance is its own immediate dispatcher.
     */
    override val immediate: MainCoroutineDispatcher get() = this

    override fun isDispatchNeeded(context: CoroutineContext): Boolean = missing()

    override fun dispatch(context: CoroutineContext, block: Runnable): Nothing = missing()

    /**
     * With no cause, throwMissingMainDispatcher raises the error. Otherwise an
     * IllegalStateException carries the cause and the hint, if there is one.
     */
    private fun missing(): Nothing = if (cause == null) throwMissingMainDispatcher()
    else throw IllegalStateException("Module with the Main dispatcher had failed to initialize. ${errorHint.orEmpty()}", cause)
}

/** An item with its place in a sequence, by which SchedulableNode orders the nodes. */
open class SequencedItem<T>(val index: Long)

class UndeliveredElementException(message: String, cause: Throwable) : RuntimeException(message, cause)
