/*
 * Attaches a SavedStateOwner to a view through the saved-state tag id; null clears it.
 */
package app.restarter

import android.view.View
import androidx.savedstate.R

fun View.setViewTreeSavedStateOwner(owner: SavedStateOwner?) {
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
