// Stand-in for the Flutter engine's io.flutter.plugin.common.EventChannel: the Dart side's
// "listen" and "cancel" calls reach the StreamHandler, and each event goes to Dart as an envelope
// on the same channel (an empty message ends the stream).
package io.flutter.plugin.common;

public final class EventChannel {
  private final BinaryMessenger messenger;
  private final String name;

  public EventChannel(BinaryMessenger messenger, String name) {
    this.messenger = messenger;
    this.name = name;
  }

  public void setStreamHandler(final StreamHandler handler) {
    new MethodChannel(messenger, name).setMethodCallHandler(handler == null ? null : (call, result) -> {
      if (call.method.equals("listen")) {
        StandardMethodCodec codec = StandardMethodCodec.INSTANCE;
        // Unlike the engine, a repeated listen here does not first cancel the active stream
        // through onCancel.
        handler.onListen(call.arguments, new EventSink() {
          @Override
          public void success(Object event) {
            messenger.send(name, codec.encodeSuccessEnvelope(event));
          }

          @Override
          public void error(String errorCode, String errorMessage, Object errorDetails) {
            messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
          }

          @Override
          public void endOfStream() {
            messenger.send(name, null);
          }
        });
        result.success(null);
      } else if (call.method.equals("cancel")) {
        handler.onCancel(call.arguments);
        result.success(null);
      } else {
        result.notImplemented();
      }
    });
  }

  public interface StreamHandler {
    void onListen(Object arguments, EventSink events);

    void onCancel(Object arguments);
  }

  public interface EventSink {
    void success(Object event);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void endOfStream();
  }
}
