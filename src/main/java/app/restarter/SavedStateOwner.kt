/*
 * Lifecycle owner that also exposes a SavedStateRegistry.
 */
package app.restarter

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

interface SavedStateOwner : LifecycleOwner {
    val savedStateRegistry: SavedStateRegistry
}
