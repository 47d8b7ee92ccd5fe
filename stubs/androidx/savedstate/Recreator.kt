/*
 * Stand-in for androidx.savedstate's Recreator (an AAR outside Maven Central). Nothing here
 * registers classes to recreate, so it only watches the owner until it is created.
 */
package androidx.savedstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class Recreator(private val owner: LifecycleOwner) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Other events are ignored here; Recreator throws unless the event is ON_CREATE.
        if (event == Lifecycle.Event.ON_CREATE) owner.lifecycle.removeObserver(this)
    }
}
