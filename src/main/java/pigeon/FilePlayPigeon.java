/*
 * Connects the result-audio player to Flutter over basic message channels. Flutter calls into Java
 * through FilePlayHostApi, whose setUp registers one handler per method name under a shared prefix
 * and unpacks the positional argument list. Java pushes volume and playback position back through
 * FilePlayFlutterApi, which opens a new channel for each message and sends its single argument
 * wrapped in a list.
 */
package pigeon;

import static app.pigeon.ApiErrorMapper.setUpChannel;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 播放练习结果音频：片段播放，音量与进度回传 Flutter。
 *
 * <p>Host channels "dev.flutter.pigeon.flutter_sdk_practice.FilePlayHostApi.&lt;method&gt;", Flutter
 * channels "dev.flutter.pigeon.flutter_sdk_practice.FilePlayFlutterApi.&lt;method&gt;".
 */
public class FilePlayPigeon {

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface FilePlayHostApi {
    /** 播放 start 到 end 毫秒的片段，回传的进度加上 offset 毫秒 */
    void playResultAudio(String audioPath, Long start, Long end, Long offset);

    void stopResultAudio();

    static void setUp(BinaryMessenger binaryMessenger, FilePlayHostApi api) {
      String prefix = "dev.flutter.pigeon.flutter_sdk_practice.FilePlayHostApi.";
      setUpChannel(binaryMessenger, prefix + "playResultAudio", api, (args, reply) -> {
        // Each number is read through Number, so a Dart int that arrives as either Integer or Long
        // is accepted. Start, end and offset are read by position, in the order the interface
        // declares them.
        api.playResultAudio((String) args.get(0), ((Number) args.get(1)).longValue(),
            ((Number) args.get(2)).longValue(), ((Number) args.get(3)).longValue());
        // The null reply is sent only after playResultAudio has returned.
        reply.reply(null);
      });
      setUpChannel(binaryMessenger, prefix + "stopResultAudio", api, (args, reply) -> {
        api.stopResultAudio();
        reply.reply(null);
      });
    }
  }

  /** Generated class from Pigeon that represents Flutter messages that can be called from Java. */
  public static class FilePlayFlutterApi {
    private final BinaryMessenger binaryMessenger;

    public FilePlayFlutterApi(BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    public interface Reply<T> {
      void reply(T reply);
    }

    /** 音量，0 到 1 */
    public void updateVolume(Double volumeArg, Reply<Void> callback) {
      // The volume goes to Flutter as the only element of the argument list.
      send("updateVolume", volumeArg, callback);
    }

    /** 进度，毫秒 */
    public void updatePosition(Long positionArg, Reply<Void> callback) {
      send("updatePosition", positionArg, callback);
    }

    private void send(String method, Object arg, Reply<Void> callback) {
      // A new channel is built for every message. Whatever Flutter answers, the callback is given
      // null, so callers learn only that an answer came back.
      new BasicMessageChannel<>(binaryMessenger,
              "dev.flutter.pigeon.flutter_sdk_practice.FilePlayFlutterApi." + method, new StandardMessageCodec())
          .send(new ArrayList<>(Collections.singletonList(arg)), channelReply -> callback.reply(null));
    }
  }
}
