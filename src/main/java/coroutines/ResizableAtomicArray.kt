/*
 * An array of atomic slots that grows when a write goes past its end, while reads past the end
 * return null. Growth copies into a new array and publishes it through the volatile field.
 */
package coroutines

import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.math.max

internal class ResizableAtomicArray<T : Any>(initialLength: Int) {
    @Volatile
    private var _array: AtomicReferenceArray<T?> = AtomicReferenceArray(initialLength)

    fun get(index: Int): T? {
        val array = _array
        // An index at or past the length yields null instead of throwing.
        return if (index < array.length()) array[index] else null
    }

    fun set(index: Int, value: T) {
        val array = _array
        val length = array.length()
        if (index < length) {
            array[index] = value
        } else {
            // For example, length 4 and index 5 give a new length of max(6, 8) = 8, while index 20
            // gives 21.
            val newArray = AtomicReferenceArray<T?>(max(index + 1, length * 2))
            for (i in 0 until length) newArray[i] = array[i]
            newArray[index] = value
            _array = newArray
        }
    }

    val size: Int get() = _array.length()
}
