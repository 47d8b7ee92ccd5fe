// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (the host that runs
// this project's plugins); see DartExecutor for the in-process delivery.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
  default void send(String channel, ByteBuffer message) {
    send(channel, message, null);
  }

  void send(String channel, ByteBuffer message, BinaryReply callback);

  void setMessageHandler(String channel, BinaryMessageHandler handler);

  interface BinaryReply {
    void reply(ByteBuffer reply);
  }

  interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply);
  }
}
