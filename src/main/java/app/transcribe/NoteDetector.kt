package app.transcribe

import app.note.NoteEvent
import midi.pigeon.AdaptRoomMessages.MidiDeviceType
import midi.pigeon.AdaptRoomMessages.ModelInfo
import midi.pigeon.AdaptRoomMessages.RecordMode

/**
 * Turns the model's key probabilities (frames by 88 keys, A0 first) into notes: a key starts when
 * its probability reaches its threshold (ModelInfo.thresholds) and ends when it falls below its
 * hold level (ModelInfo.probs); either list may hold one value for every key. Each inference
 * advances two frames of the model's hop length.
 */
class NoteDetector(private val model: ModelInfo) {
    private val sounding = BooleanArray(88)

    /**
     * For example, 8000 samples at 16000 Hz is 500 ms.
     */
    fun sampleToMillis(samples: Int): Long = samples * 1000L / AudioRecorder.SAMPLE_RATE

    fun detect(segmentIndex: Int, sampleOffset: Int, probs: Array<FloatArray>): Pair<List<NoteEvent>, Int> {
        val notes = mutableListOf<NoteEvent>()
        val hop = model.hopLength.toInt()
        // Reads at most two frames even if more are given. Sample positions step by hop within a
        // call.
        for (frame in 0 until minOf(2, probs.size)) {
            val sample = sampleOffset + frame * hop
            for (key in 0 until 88) {
                val probability = probs[frame][key]
                val mode = when {
                    // A key already sounding is never restarted. A quiet key below its hold level
                    // produces no event.
                    !sounding[key] && probability >= level(model.thresholds, key) -> RecordMode.ON
                    sounding[key] && probability < level(model.probs, key) -> RecordMode.OFF
                    else -> continue
                }
                sounding[key] = mode == RecordMode.ON
                // Key 0 becomes MIDI note 21 (A0). Velocity is the probability times 127,
                // truncated, e.g. 0.5 gives 63.
                notes += NoteEvent(
                    key + 21, segmentIndex + frame, segmentIndex + frame, sampleToMillis(sample), 0, segmentIndex,
                    (probability * 127).toInt().coerceIn(0, 127), probability, sample, sample, 0, 0,
                    mode == RecordMode.OFF, false, MidiDeviceType.AUDIO, mode,
                )
            }
        }
        // The next call's segment index is two past this one.
        return notes to segmentIndex + 2
    }

    /**
     * A key past the end of the list uses the first value; an empty list throws.
     */
    private fun level(levels: List<Double>, key: Int): Float = levels[if (levels.size > key) key else 0].toFloat()
}
