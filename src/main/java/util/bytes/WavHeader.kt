package util.bytes

import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The 44-byte header of a 16-bit mono PCM WAV file holding [dataBytes] bytes of samples. */
fun wavHeader(dataBytes: Int, sampleRate: Int): ByteArray =
    ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        .put("RIFF".toByteArray()).putInt(36 + dataBytes).put("WAVEfmt ".toByteArray())
        .putInt(16).putShort(1).putShort(1).putInt(sampleRate).putInt(sampleRate * 2)
        .putShort(2).putShort(16).put("data".toByteArray()).putInt(dataBytes)
        .array()
