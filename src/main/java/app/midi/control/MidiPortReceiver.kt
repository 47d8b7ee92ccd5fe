package app.midi.control

import android.media.midi.MidiReceiver

/**
 * Frames the byte stream of a MIDI output port into whole messages for [receiver]: one send per
 * message, running status filled in, several messages in one packet split apart, and real-time
 * bytes (0xF8 and up) passed on alone wherever they fall. System exclusive data is dropped, as
 * nothing downstream reads it.
 */
class MidiPortReceiver(private val receiver: MidiReceiver) : MidiReceiver() {
    /**
     * Three bytes are enough, as no framed message has more than one status byte and two data
     * bytes.
     */
    private val message = ByteArray(3)
    private var length = 0
    private var needed = 0
    private var runningStatus = 0
    private var inSysEx = false

    override fun onSend(data: ByteArray, offset: Int, count: Int, timestamp: Long) {
        // The state persists between calls, so a message split across two packets is completed in
        // the second.
        for (i in offset until offset + count) {
            val byte = data[i].toInt() and 0xff
            when {
                // Real-time bytes leave the current message's state untouched, so a clock byte
                // between data bytes does not break the message.
                byte >= 0xF8 -> receiver.send(data, i, 1, timestamp)
                byte >= 0x80 -> {
                    inSysEx = byte == 0xF0
                    // Only channel messages set running status. System common messages clear it,
                    // so later stray data bytes are dropped.
                    runningStatus = if (byte < 0xF0) byte else 0
                    length = 0
                    // 0xF7 ends system exclusive data and is not sent itself.
                    if (!inSysEx && byte != 0xF7) begin(byte, timestamp)
                }
                inSysEx -> Unit
                else -> {
                    if (length == 0) {
                        // A data byte with no status to reuse is dropped.
                        if (runningStatus == 0) continue
                        // Running status example: 90 3C 64 3E 64 gives two messages, 90 3C 64 and
                        // 90 3E 64.
                        begin(runningStatus, timestamp)
                    }
                    message[length++] = data[i]
                    // The timestamp is the one of the packet holding the last byte.
                    if (length == needed + 1) emit(timestamp)
                }
            }
        }
    }

    private fun begin(status: Int, timestamp: Long) {
        message[0] = status.toByte()
        length = 1
        needed = dataBytes(status)
        // A status byte with no data bytes, such as 0xF6, is sent on its own right away.
        if (needed == 0) emit(timestamp)
    }

    private fun emit(timestamp: Long) {
        receiver.send(message, 0, length, timestamp)
        length = 0
    }

    /** Data bytes after a status byte. */
    private fun dataBytes(status: Int): Int = when (status and 0xF0) {
        0xC0, 0xD0 -> 1
        // 0xF2 takes two data bytes, 0xF1 and 0xF3 take one, and any other system status takes
        // none.
        0xF0 -> if (status == 0xF2) 2 else if (status == 0xF1 || status == 0xF3) 1 else 0
        else -> 2
    }
}
