/*
 * Base for nodes that may be tied to a SequencedItem. Ordering compares the items' indices, and a
 * node lacking an item is never before another.
 */
package coroutines

import kotlinx.coroutines.classSimpleName
import kotlinx.coroutines.hexAddress

abstract class SchedulableNode {
    /** 返回此节点关联的对象，没有则返回null。*/
    abstract fun getHeap(): SequencedItem<*>?
    /** 生效节点 */
    abstract fun affect(affected: Any): Any?

    /** 当两个节点都有关联对象，且此节点的序号更小时返回true。*/
    fun isBefore(that: SchedulableNode): Boolean {
        val thisHeap = getHeap() ?: return false
        val thatHeap = that.getHeap() ?: return false
        // For example, indices 3 and 5 give true, while equal indices give false.
        return thisHeap.index < thatHeap.index
    }

    override fun toString(): String = "$classSimpleName@$hexAddress"
}
