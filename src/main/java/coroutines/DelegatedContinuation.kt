/*
 * A scoped coroutine that runs in the given context and hands its final state back to the delegate
 * continuation. afterCompletion resumes the delegate through its interceptor with cancellation
 * checks, while afterResume resumes it directly. In both cases recoverResult converts the state
 * into a Result. The stack-frame members point debuggers at the delegate as the caller.
 */
package coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.resumeCancellableWith
import kotlinx.coroutines.recoverResult

internal open class DelegatedContinuation<T>(
    context: CoroutineContext,
    @JvmField val delegate: Continuation<T>
) : AbstractCoroutine<T>(context, true, true), CoroutineStackFrame {
    final override val isScopedCoroutine: Boolean get() = true

    final override val callerFrame: CoroutineStackFrame?
        get() = delegate as? CoroutineStackFrame

    /**
     * Returns null, so this wrapper contributes no stack trace element of its own.
     */
    final override fun getStackTraceElement(): StackTraceElement? = null

    /**
     * Null when there is no parent handle.
     */
    val parentJob: Job?
        get() = parentHandle?.parent

    override fun afterCompletion(state: Any?) {
        delegate.intercepted().resumeCancellableWith(recoverResult(state, delegate))
    }

    override fun afterResume(state: Any?) {
        delegate.resumeWith(recoverResult(state, delegate))
    }
}
