/*
 * Receives detected notes and raw recorded audio chunks from the Transcriber.
 */
package app.transcribe

import app.note.NoteEvent
import java.nio.ByteBuffer

interface TranscriberCallback {

    fun onTranscript(notes: List<NoteEvent>)

    fun onAudioChunk(byteBuffer: ByteBuffer, size: Int)
}
