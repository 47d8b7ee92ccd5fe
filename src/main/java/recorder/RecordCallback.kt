package recorder

/** What the recorder reports: each captured frame's pitch, and a finished recording. */
interface RecordCallback {
    /** The frame's pitch in hertz and how periodic the frame is (0 to 1). */
    fun onPitchChanged(hz: Double, similarity: Double)

    /**
     * Called with the path of the file written when a recording is saved.
     */
    fun onRecordSaved(path: String)
}
