/*
 * Computes one frame of a mel power spectrum. loadMelBasis must run first: it reads the filter
 * matrix from an asset, one row of 1025 weights per band. computeMelSpectrogram applies a Hann
 * window to the first 2048 samples, runs the in-place FFT, squares the magnitudes of bins 0 to
 * 1024 and sums each band's weighted powers. With no basis loaded it returns an empty array.
 */
package app.transcribe

import android.content.Context
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * The mel power spectrum of a 2048-sample window: Hann window, FFT, power per frequency bin, and
 * the mel basis (229 filters over the 1025 bins, float32 little-endian, filter by filter) applied.
 */
class MelSpectrogram {
    private var basis: Array<FloatArray> = emptyArray()

    fun loadMelBasis(context: Context, path: String) {
        val bytes = context.assets.open(path).use { it.readBytes() }
        val floats = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asFloatBuffer()
        val bins = WINDOW / 2 + 1
        // Rows are 1025 floats (2048 / 2 + 1). A trailing partial row is dropped, so the band
        // count is whatever the asset holds.
        basis = Array(floats.remaining() / bins) { FloatArray(bins).also { row -> floats.get(row) } }
    }

    /** One frame: each mel band's power, as [band][0]. */
    fun computeMelSpectrogram(samples: FloatArray): Array<DoubleArray> {
        // samples needs at least 2048 values; only the first 2048 are used.
        val real = DoubleArray(WINDOW) { samples[it] * (0.5 - 0.5 * cos(2 * PI * it / WINDOW)) }
        val imaginary = DoubleArray(WINDOW)
        fft(real, imaginary)
        val power = DoubleArray(WINDOW / 2 + 1) { real[it] * real[it] + imaginary[it] * imaginary[it] }
        return Array(basis.size) { band ->
            var sum = 0.0
            basis[band].forEachIndexed { bin, weight -> if (weight != 0f) sum += weight * power[bin] }
            doubleArrayOf(sum)
        }
    }

    /** In-place radix-2 FFT. */
    private fun fft(real: DoubleArray, imaginary: DoubleArray) {
        val n = real.size
        var j = 0
        // Bit-reversal reordering, which needs n to be a power of two. With n = 8, i = 1 gives j =
        // 4, so elements 1 and 4 swap; i = 2 gives j = 2 and nothing moves.
        for (i in 1 until n) {
            var bit = n shr 1
            while (j and bit != 0) {
                j = j xor bit
                bit = bit shr 1
            }
            j = j xor bit
            if (i < j) {
                real[i] = real[j].also { real[j] = real[i] }
                imaginary[i] = imaginary[j].also { imaginary[j] = imaginary[i] }
            }
        }
        var length = 2
        // Butterflies run over blocks of 2, 4, ... up to n, with each pair combined through the
        // twiddle e^(-2πik/length).
        while (length <= n) {
            val angle = -2 * PI / length
            for (start in 0 until n step length) {
                for (k in 0 until length / 2) {
                    val wr = cos(angle * k)
                    val wi = sin(angle * k)
                    val a = start + k
                    val b = a + length / 2
                    val tr = real[b] * wr - imaginary[b] * wi
                    val ti = real[b] * wi + imaginary[b] * wr
                    real[b] = real[a] - tr
                    imaginary[b] = imaginary[a] - ti
                    real[a] += tr
                    imaginary[a] += ti
                }
            }
            length = length shl 1
        }
    }

    private companion object {
        const val WINDOW = 2048
    }
}
