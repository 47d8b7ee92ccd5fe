/*
 * Sends app lifecycle notifications to Dart over two fixed channel names using the standard codec.
 * Each method opens a channel, sends a null message, and calls the callback with null once Dart
 * answers, whatever the answer holds.
 */
package midi.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

/**
 * 通知 Flutter 层应用状态
 */
public class AppStatusFlutter {
  public final BinaryMessenger binaryMessenger;
  public AppStatusFlutter(BinaryMessenger argBinaryMessenger){
    this.binaryMessenger = argBinaryMessenger;
  }
  public interface Reply<T> {
    void reply(T reply);
  }
  public static MessageCodec<Object> getCodec() {
    // Creates a new codec on each call; StandardMessageCodec holds no state, so the result matches
    // using one shared instance.
    return new StandardMessageCodec();
  }
public void appDidBecomeActive(Reply<Void> callback) {
    final String channelName = "dev.flutter.pigeon.AppStatusFlutter.appDidBecomeActive";
    BasicMessageChannel<Object> channel =
      new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
    channel.send(
        null,
        channelReply -> {
          callback.reply(null);
        });
  }  public void appDidEnterBackground(Reply<Void> callback) {
    final String channelName = "dev.flutter.pigeon.AppStatusFlutter.appDidEnterBackground";
    BasicMessageChannel<Object> channel =
      new BasicMessageChannel<>(binaryMessenger, channelName, getCodec());
    channel.send(
        null,
        channelReply -> {
          callback.reply(null);
        });
  }
}
