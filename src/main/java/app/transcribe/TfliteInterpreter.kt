/*
 * Loads a model file from app assets or from a local path, passes its bytes through
 * SecurityUtil.decryptBytes, and builds a four-thread TensorFlow Lite interpreter from them once,
 * in the constructor. Each call to run reuses one output array shaped [1][steps][88], so each call
 * overwrites the rows returned by the call before it. Call close to free the interpreter.
 */
package app.transcribe

import android.content.Context
import com.dorrerix.security.SecurityUtil
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import midi.pigeon.AdaptRoomMessages.ModelInfo
import org.tensorflow.lite.Interpreter

class TfliteInterpreter(private val context: Context, private val modelEntity: ModelInfo) {
    private val logTag = "TFLiteInterpreterLog"
    private val interpreter: Interpreter
    private val output: Array<Array<FloatArray>> = arrayOf(Array(modelEntity.steps.toInt()) { FloatArray(88) })

    init {
        val interpreterOptions = Interpreter.Options().setNumThreads(4)
        interpreter = Interpreter(loadModel(), interpreterOptions)
        interpreter.allocateTensors()
    }

    fun run(modelInput: Array<Array<FloatArray>>): Array<FloatArray> {
        // The input is wrapped in one more array to add a batch dimension of 1, and the first
        // batch entry of the output is returned.
        interpreter.run(arrayOf(modelInput), output)
        return output.first()
    }

    fun close() = interpreter.close()

    private fun loadModel(): ByteBuffer {
//        把audio model加载成bytebuffer
        val filePath = modelEntity.localPath
        val inputStream: InputStream = if (modelEntity.isAssets) {
            context.getResources().getAssets().open(filePath)
        } else {
            FileInputStream(File(filePath))
        }
        val bos = ByteArrayOutputStream()
        val buf = ByteArray(4096)
        var len: Int
        // read returns -1 at end of stream; until then each chunk of up to 4096 bytes is appended
        // in full.
        while (inputStream.read(buf).also { len = it } > -1) {
            bos.write(buf, 0, len)
        }
        inputStream.close()
        bos.close()
        val decryptBytes = SecurityUtil.decryptBytes(bos.toByteArray())
        // The interpreter reads the model from a direct, native-order buffer; a heap buffer would
        // not be accepted.
        val byteBuffer: ByteBuffer = ByteBuffer.allocateDirect(decryptBytes.size)
        byteBuffer.order(ByteOrder.nativeOrder())
        byteBuffer.put(decryptBytes)
        return byteBuffer
    }
}
