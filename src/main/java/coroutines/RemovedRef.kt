/*
 * Wraps a heap node reference and prints it as Removed[node].
 */
package coroutines

import kotlinx.coroutines.internal.ThreadSafeHeapNode

class RemovedRef(val ref: ThreadSafeHeapNode) {
    override fun toString(): String = "Removed[$ref]"
}
