/*
 * Creates the Main dispatcher from a factory. While debugEnabled is true, a creation failure is
 * replaced by a MissingDispatcher carrying the cause and the factory's hint; otherwise the cause
 * is rethrown. isMissingDispatcher detects the placeholder through the immediate dispatcher.
 */
package coroutines

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory

// When set, a missing Main dispatcher is replaced by a placeholder instead of failing right away
internal val debugEnabled: Boolean = true

internal fun createMissingDispatcher(cause: Throwable? = null, errorHint: String? = null): MissingDispatcher =
    if (debugEnabled) {
        MissingDispatcher(cause, errorHint)
    } else {
        // With a null cause this throws the IllegalStateException below.
        cause?.let { throw it } ?: throwMissingMainDispatcher()
    }

internal fun tryCreateDispatcher(factory: MainDispatcherFactory, factories: List<MainDispatcherFactory>):
        MainCoroutineDispatcher =
    try {
        factory.createDispatcher(factories)
    } catch (e: Throwable) {
        // Catches Throwable, so errors as well as exceptions become a placeholder in debug mode.
        createMissingDispatcher(cause = e, errorHint = factory.hintOnError())
    }

internal fun isMissingDispatcher(dispatcher: MainCoroutineDispatcher) = dispatcher.immediate is MissingDispatcher

internal fun throwMissingMainDispatcher(): Nothing {
    throw IllegalStateException(
        "Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, " +
                "e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'"
    )
}
