/*
 * Stand-in for androidx.savedstate's SavedStateRegistry (an AAR outside Maven Central): the
 * providers' states saved into the owner's bundle, and handed back key by key after a restore.
 */
package androidx.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle

class SavedStateRegistry {
    fun interface SavedStateProvider {
        fun saveState(): Bundle
    }

    private val providers = LinkedHashMap<String, SavedStateProvider>()
    private var restoredState: Bundle? = null

    fun registerSavedStateProvider(key: String, provider: SavedStateProvider) {
        // A key already registered is replaced here; SavedStateRegistry throws
        // IllegalArgumentException for it.
        providers[key] = provider
    }

    fun consumeRestoredStateForKey(key: String): Bundle? =
        restoredState?.getBundle(key).also { restoredState?.remove(key) }

    fun performAttach(lifecycle: Lifecycle) {}

    fun performRestore(savedState: Bundle?) {
        restoredState = savedState?.getBundle(KEY)
    }

    fun performSave(outBundle: Bundle) {
        val state = Bundle()
        restoredState?.let { state.putAll(it) }
        providers.forEach { (key, provider) -> state.putBundle(key, provider.saveState()) }
        outBundle.putBundle(KEY, state)
    }

    private companion object {
        const val KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key"
    }
}
