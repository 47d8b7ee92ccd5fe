// Stand-in for androidx.lifecycle:lifecycle-runtime's LifecycleRegistry (an AAR outside Maven
// Central): holds the owner's state and brings each observer to it, event by event.
package androidx.lifecycle

/**
 * Unlike the library's registry, which throws when called off the main thread and holds its owner
 * weakly, this stub checks no thread and holds the owner strongly.
 */
open class LifecycleRegistry(private val owner: LifecycleOwner) : Lifecycle() {
    private class Entry(var state: State, val observer: LifecycleEventObserver)

    private val observers = LinkedHashMap<LifecycleObserver, Entry>()
    private var state = State.INITIALIZED

    override val currentState: State get() = state

    override fun addObserver(observer: LifecycleObserver) {
        if (observers.containsKey(observer)) return
        val initial = if (state == State.DESTROYED) State.DESTROYED else State.INITIALIZED
        val entry = Entry(initial, Lifecycling.lifecycleEventObserver(observer))
        observers[observer] = entry
        sync(entry)
    }

    override fun removeObserver(observer: LifecycleObserver) {
        observers.remove(observer)
    }

    open fun handleLifecycleEvent(event: Event) {
        state = event.targetState
        val entries = observers.values.toList()
        (if (entries.any { it.state > state }) entries.reversed() else entries)
            .forEach { if (observers.containsValue(it)) sync(it) }
    }

    private fun sync(entry: Entry) {
        while (entry.state < state) {
            val event = Event.upFrom(entry.state) ?: return
            entry.state = event.targetState
            entry.observer.onStateChanged(owner, event)
        }
        while (entry.state > state) {
            val event = Event.downFrom(entry.state) ?: return
            entry.state = event.targetState
            entry.observer.onStateChanged(owner, event)
        }
    }
}
