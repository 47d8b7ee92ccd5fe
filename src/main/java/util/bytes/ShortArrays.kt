/*
 * Converts shorts to bytes, low byte first, two bytes per short; for example, 0x0102 becomes 02
 * 01.
 */
package util.bytes

import java.nio.ByteBuffer
import java.nio.ByteOrder

fun ShortArray.toLittleEndianBytes(): ByteArray {
    val buffer = ByteArray(size * 2)
    ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(this)

    return buffer
}
