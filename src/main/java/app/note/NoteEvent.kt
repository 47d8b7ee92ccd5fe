package app.note

import midi.pigeon.AdaptRoomMessages.MidiDeviceType
import midi.pigeon.AdaptRoomMessages.RecordMode

/**
 * A note played or heard in the practice room. Times are milliseconds from the source's start;
 * frames and samples count from the start of the transcribed segment.
 */
data class NoteEvent(
    val pitch: Int,
    val onsetFrame: Int,
    val offsetFrame: Int,
    val time: Long,
    val duration: Int,
    val segmentIndex: Int,
    val velocity: Int,
    val probability: Float,
    val onsetSample: Int,
    val offsetSample: Int,
    val channel: Int,
    val program: Int,
    val isOffset: Boolean,
    val isSustained: Boolean,
    val deviceType: MidiDeviceType,
    val recordMode: RecordMode,
) {
    /** The note as the standard codec sends it: its fields in order, the enums by value. */
    fun toMessage(): Any = listOf(
        pitch, onsetFrame, offsetFrame, time, duration, segmentIndex, velocity, probability.toDouble(),
        onsetSample, offsetSample, channel, program, isOffset, isSustained, deviceType.value, recordMode.value,
    )
}
