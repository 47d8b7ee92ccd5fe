/*
 * Wires a SavedStateRegistry to an owner's lifecycle and drives its restore and save. Calls follow
 * the lifecycle: performInit while the owner is still INITIALIZED (or implicitly through
 * performRestore), then performRestore before STARTED, then performSave whenever state is written
 * out.
 */
package app.restarter

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class Restarter private constructor(private val owner: SavedStateOwner) {

    val savedStateController = SavedStateRegistry()
    private var initialized = false

    companion object {
        @JvmStatic
        fun create(owner: SavedStateOwner): Restarter {
            return Restarter(owner)
        }
    }

    fun performInit() {
        val lifecycle: Lifecycle = owner.lifecycle

        // Registering the Recreator and attaching the registry only work at this stage; otherwise
        // check throws IllegalStateException with this message.
        check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
            "Restarter must be created only during owner's initialization stage"
        }
        lifecycle.addObserver(Recreator(owner))

        savedStateController.performAttach(lifecycle)
        initialized = true
    }

    fun performRestore(savedState: Bundle?) {
        // Lazy init lets callers skip performInit; the flag stops a second attach when performInit
        // already ran.
        if (!initialized) performInit()

        owner.lifecycle.let {
            check(!it.currentState.isAtLeast(Lifecycle.State.STARTED)) { "performRestore cannot be called when owner is ${it.currentState}" }
        }

        savedStateController.performRestore(savedState)
    }

    fun performSave(outBundle: Bundle) {
        savedStateController.performSave(outBundle)
    }
}
