package app.transcribe

import app.model.Note
import java.nio.ByteBuffer

interface TranscriberCallback {

    /**
     * Receives the notes detected from one inference batch.
     */
    fun onTranscript(result: List<Note>)

    /**
     * Forwards raw recorded audio with its valid length.
     */
    fun recordDataUpdate(byteBuffer: ByteBuffer, len: Int)
}
