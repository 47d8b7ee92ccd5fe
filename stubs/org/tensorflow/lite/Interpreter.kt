/*
 * Stand-in for TensorFlow Lite's Interpreter (no served package runs it on the JVM). It does not
 * run the model it is given: it stands for the practice room's transcription model, computing each
 * frame's 88 key probabilities (A0 first) from the log-mel input (steps x 229 bands, HTK mel scale
 * from 30 to 8000 Hz): a key is as likely as its band is close to the frame's loudest band, within
 * 3 dB, and a frame quieter than -40 dB holds no key.
 */
package org.tensorflow.lite

import java.nio.ByteBuffer
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.round

/**
 * A buffer that holds no model is accepted here; the real Interpreter throws
 * IllegalArgumentException on it.
 */
class Interpreter(private val model: ByteBuffer, private val options: Options) {
    class Options {
        var numThreads = 1
            private set

        fun setNumThreads(threads: Int): Options = apply { numThreads = threads }
    }

    fun allocateTensors() {}

    fun close() {}

    @Suppress("UNCHECKED_CAST")
    fun run(input: Any, output: Any) {
        val frames = (input as Array<Array<Array<FloatArray>>>)[0]
        val keys = (output as Array<Array<FloatArray>>)[0]
        frames.forEachIndexed { step, bands ->
            val decibels = FloatArray(bands.size) { bands[it][0] }
            val loudest = decibels.max()
            for (key in 0 until 88) {
                val band = bandOf(440.0 * 2.0.pow((key + 21 - 69) / 12.0), bands.size)
                keys[step][key] = if (loudest < -40f) 0f else (1 - (loudest - decibels[band]) / 3f).coerceIn(0f, 1f)
            }
        }
    }

    private fun mel(hz: Double) = 2595 * log10(1 + hz / 700)

    private fun bandOf(hz: Double, bands: Int): Int {
        val step = (mel(8000.0) - mel(30.0)) / (bands + 1)
        return round((mel(hz) - mel(30.0)) / step - 1).toInt().coerceIn(0, bands - 1)
    }
}
