package coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.handleCoroutineException

/**
 * Returns a cancellation handler that reports [element] as undelivered in [context].
 */
fun <E> bindCancellationFunction(
    onUndeliveredElement: ((E) -> Unit),
    element: E,
    context: CoroutineContext
): ((Throwable) -> Unit) {
    return { reportUndeliveredElement(onUndeliveredElement, element, context) }
}

/**
 * Reports [element] to be undelivered to the corresponding handler in the coroutine [context].
 * If handler throws an exception, then it reports it via [handleCoroutineException].
 */
fun <E> reportUndeliveredElement(onUndeliveredElement: ((E) -> Unit), element: E, context: CoroutineContext) {
    val undeliveredElementException = callUndeliveredElementCatchingException(onUndeliveredElement, element, null)
    if (undeliveredElementException != null) {
        handleCoroutineException(context, undeliveredElementException)
    }
}

/**
 * Calls [onUndeliveredElement] with the given [element]:
 * * if it throws an exception, then that exception is either added to [undeliveredElementException]
 *   or is returned as a new instance of [UndeliveredElementException].
 * * if nothing is thrown, then [undeliveredElementException] is returned.
 */
fun <E> callUndeliveredElementCatchingException(
    onUndeliveredElement: ((E) -> Unit),
    element: E,
    undeliveredElementException: UndeliveredElementException? = null
): UndeliveredElementException? {
    try {
        onUndeliveredElement(element)
    } catch (e: Throwable) {
        if (undeliveredElementException == null || undeliveredElementException.cause === e)
            return UndeliveredElementException("Exception in undelivered element handler for $element", e)
        else
            undeliveredElementException.addSuppressed(e)
    }
    return undeliveredElementException
}
