// Stand-in for the Flutter engine's io.flutter.plugin.common.BasicMessageChannel: a named channel
// whose messages are encoded with a MessageCodec and carried by a BinaryMessenger.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public final class BasicMessageChannel<T> {
  private final BinaryMessenger messenger;
  private final String name;
  private final MessageCodec<T> codec;

  public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  public void send(T message) {
    send(message, null);
  }

  /**
   * A RuntimeException from decoding the reply or from the callback propagates here, whereas the
   * engine's channel catches and logs it.
   */
  public void send(T message, final Reply<T> callback) {
    messenger.send(name, codec.encodeMessage(message),
        callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
  }

  public void setMessageHandler(final MessageHandler<T> handler) {
    messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
      try {
        handler.onMessage(codec.decodeMessage(message), value -> reply.reply(codec.encodeMessage(value)));
      } catch (RuntimeException e) {
        android.util.Log.e("BasicMessageChannel#" + name, "Failed to handle message", e);
        reply.reply(null);
      }
    });
  }

  public interface MessageHandler<T> {
    void onMessage(T message, Reply<T> reply);
  }

  public interface Reply<T> {
    void reply(T reply);
  }
}
