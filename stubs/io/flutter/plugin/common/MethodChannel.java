// Stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel: method calls from the
// Dart side reach the handler, and its Result goes back as a success or error envelope; a
// RuntimeException from the handler goes back as an error envelope with its stack trace.
package io.flutter.plugin.common;

public class MethodChannel {
  private final BinaryMessenger messenger;
  private final String name;
  private final StandardMethodCodec codec = StandardMethodCodec.INSTANCE;

  public MethodChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setMethodCallHandler(final MethodCallHandler handler) {
    messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
      try {
        handler.onMethodCall(codec.decodeMethodCall(message), new Result() {
          @Override
          public void success(Object result) {
            reply.reply(codec.encodeSuccessEnvelope(result));
          }

          @Override
          public void error(String errorCode, String errorMessage, Object errorDetails) {
            reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
          }

          @Override
          public void notImplemented() {
            reply.reply(null);
          }
        });
      } catch (RuntimeException e) {
        // As in the engine: the handler's failure goes back to Dart as an error envelope.
        android.util.Log.e("MethodChannel#" + name, "Failed to handle method call", e);
        // The stack trace goes out as the details; the engine sends null details plus the trace as
        // a fourth value.
        reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), android.util.Log.getStackTraceString(e)));
      }
    });
  }

  public interface MethodCallHandler {
    void onMethodCall(MethodCall call, Result result);
  }

  public interface Result {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
  }
}
