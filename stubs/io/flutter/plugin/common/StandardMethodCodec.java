// Stand-in for the Flutter engine's io.flutter.plugin.common.StandardMethodCodec: method calls
// are [name, arguments]; envelopes are 0 then the result, or 1 then code, message and details.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Encodes calls and envelopes and decodes calls; a Byte result or argument goes out as one bare
 * byte, where Flutter encodes it as an integer.
 */
public final class StandardMethodCodec {
  public static final StandardMethodCodec INSTANCE = new StandardMethodCodec(StandardMessageCodec.INSTANCE);

  private final StandardMessageCodec messageCodec;

  public StandardMethodCodec(StandardMessageCodec messageCodec) {
    this.messageCodec = messageCodec;
  }

  private ByteBuffer encode(Object... values) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    for (Object value : values) {
      if (value instanceof Byte) stream.write((Byte) value);
      else messageCodec.writeValue(stream, value);
    }
    ByteBuffer buffer = ByteBuffer.allocateDirect(stream.size());
    buffer.put(stream.toByteArray());
    return buffer;
  }

  public ByteBuffer encodeMethodCall(MethodCall call) {
    return encode(call.method, call.arguments);
  }

  public MethodCall decodeMethodCall(ByteBuffer message) {
    message.order(ByteOrder.LITTLE_ENDIAN);
    Object method = messageCodec.readValue(message);
    Object arguments = messageCodec.readValue(message);
    if (!(method instanceof String) || message.hasRemaining()) {
      throw new IllegalArgumentException("Method call corrupted");
    }
    return new MethodCall((String) method, arguments);
  }

  public ByteBuffer encodeSuccessEnvelope(Object result) {
    return encode((byte) 0, result);
  }

  public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
    return encode((byte) 1, errorCode, errorMessage, errorDetails);
  }
}
