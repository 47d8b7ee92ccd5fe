/*
 * Streams recorded audio through a mel spectrogram and a TFLite note model, and hands the detected
 * notes to the callback. recordData scales and buffers the samples. processMel turns 2048-sample
 * windows, stepping by hopLength, into 229-bin log-mel frames. runInference feeds windows of
 * `steps` frames, stepping by two, and passes the output with segmentIndex and sampleOffset to the
 * NoteDetector. initAsync must finish first: until then samples are consumed without making
 * frames, and frames pile up without inference. pause adds the buffered data to sampleOffset, and
 * stop also resets both counters.
 */
package app.transcribe

import android.content.Context
import android.media.midi.MidiDeviceInfo
import app.logging.AppLog
import app.midi.control.MidiControllerManager
import kotlin.math.log10
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import midi.pigeon.AdaptRoomMessages.ModelInfo

class Transcriber(
    private val callback: TranscriberCallback, private val modelEntity: ModelInfo
) {
    private val recorder = AudioRecorder()

    private var pcmSamples = mutableListOf<Float>()
    private var melFrames = mutableListOf<Array<FloatArray>>()

    private var melSpectrogram: MelSpectrogram? = null
    private var tflite: TfliteInterpreter? = null
    private val decoder = NoteDetector(modelEntity)

    private var recording = false
    private var segmentIndex = 0
    private var sampleOffset = 0
    private var inferenceEnabled = true


    val segmentTime get() = decoder.sampleToMillis(sampleOffset)

    suspend fun initAsync(context: Context) = withContext(Dispatchers.Default) {
        AppLog.log("MusicAiLog  transcriber  init")
        melSpectrogram = MelSpectrogram()
        melSpectrogram?.loadMelBasis(context, modelEntity.melBasisPath)
        tflite = TfliteInterpreter(context, modelEntity)
    }

    suspend fun startAsync() = withContext(Dispatchers.Default) {
        AppLog.log("MusicAiLog  transcriber  start")
        beginRecording()
    }

    suspend fun resumeAsync() = withContext(Dispatchers.Default) {
        AppLog.log("MusicAiLog  transcriber  resume")
        beginRecording()
    }

    fun pause() {
        recording = false
        AppLog.log("MusicAiLog  transcriber  pause")
//        更新偏移量
        sampleOffset += pcmSamples.size + melFrames.size * modelEntity.hopLength.toInt()
        recorder.stopRecording()
        pcmSamples.clear()
        melFrames.clear()
    }

    fun stop() {
        AppLog.log("MusicAiLog  transcriber  stop")
        pause()
//        在这个点后更新下seg，新的演奏开始
        segmentIndex = 0
        sampleOffset = 0
    }

    fun release() {
        AppLog.log("MusicAiLog  transcriber  release")
        stop()
        recorder.release()
        tflite?.close()
        MidiControllerManager.sendCommand(MidiDeviceInfo.TYPE_USB, null)
        MidiControllerManager.sendCommand(MidiDeviceInfo.TYPE_BLUETOOTH, null)
    }

    private fun beginRecording() {
        // This guard keeps the recorder from being started twice when start and resume both run.
        if (recording) return
        recording = true
        // recordData gets the sample values, and the callback gets the raw audio chunks.
        recorder.startRecording(this::recordData, callback::onAudioChunk)
    }

    private fun recordData(samples: FloatArray) {
        if (!recording) return
        // Scale 16-bit PCM values to [-1, 1)
        pcmSamples.addAll(samples.map { it / 32768f })
        processMel()
    }

    private fun processMel() {
        while (pcmSamples.size >= 2048) {
            if (!recording) return
            val chunk = pcmSamples.subList(0, 2048).toFloatArray()
            // Each window overlaps the next by 2048 − hopLength samples; with hopLength 512, each
            // frame drops 512 samples.
            pcmSamples = pcmSamples.subList(modelEntity.hopLength.toInt(), pcmSamples.size).toMutableList()

            if (inferenceEnabled) {
                val mel = melSpectrogram?.computeMelSpectrogram(chunk) ?: continue
                val logMel = Array(229) { FloatArray(1) }
                // Power to decibels, clamped to avoid log of zero
                for (i in mel.indices) {
                    logMel[i][0] = (10.0 * log10(max(mel[i][0], 1e-10))).toFloat()
                }
                melFrames.add(logMel)
            } else {
                // Zero frames keep the frame count, and with it the timing, moving when inference
                // is off.
                val silence = Array(229) { FloatArray(1) }
                melFrames.add(silence)
            }
            runInference()
        }
    }

    private fun runInference() {
        while (melFrames.size >= modelEntity.steps) {
            if (!recording) return
            val interp = tflite ?: return
            val batch = melFrames.subList(0, modelEntity.steps.toInt())
            // Consecutive batches share steps − 2 frames, and sampleOffset advances by two hops to
            // match.
            melFrames = melFrames.subList(2, melFrames.size).toMutableList()

            if (inferenceEnabled) {
                val probs = interp.run(batch.toTypedArray())
                val r = decoder.detect(segmentIndex, sampleOffset, probs)
                callback.onTranscript(r.first)
                // The detector returns the notes and the segment index to continue from.
                segmentIndex = r.second
            } else {
                segmentIndex += 2
            }

            sampleOffset += modelEntity.hopLength.toInt() * 2
        }
    }

}
