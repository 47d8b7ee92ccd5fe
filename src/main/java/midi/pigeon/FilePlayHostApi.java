/*
 * Connects two audio playback operations from Dart to a FilePlayMessages.FilePlayHost
 * implementation over named channels. setUp installs one handler per channel, or clears both when
 * api is null. Each handler answers with a one-element list holding null on success, or with the
 * list from FilePlayMessages.wrapError when the call throws.
 */
package midi.pigeon;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;

  @SuppressWarnings("all")
public final class FilePlayHostApi {
  /**
 * The codec used by FilePlayHost.
 */
  public static MessageCodec<Object> getCodec() {
    // A plain standard codec is enough, since these calls carry only strings, numbers and null.
    return new StandardMessageCodec();
  }
  /** Sets up an instance of `FilePlayHost` to handle messages through the `binaryMessenger`. */
  public static void setUp(BinaryMessenger binaryMessenger, FilePlayMessages.FilePlayHost api) {
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.FilePlayHost.playAudio", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          ArrayList<Object> args = (ArrayList<Object>) message;
          String pathArg = (String) args.get(0);
          // Numeric arguments are read as Number because the standard codec may deliver Integer,
          // Long or Double. longValue then converts each one: Integer 44100 becomes 44100L and
          // Double 1.5 becomes 1, while null stays null.
          Number speedArg = (Number) args.get(1);
          Number orgRateArg = (Number) args.get(2);
          Number sampleRateArg = (Number) args.get(3);
          try {
            api.playAudio(pathArg, (speedArg == null) ? null : speedArg.longValue(), (orgRateArg == null) ? null : orgRateArg.longValue(), (sampleRateArg == null) ? null : sampleRateArg.longValue());
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = FilePlayMessages.wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
    {
      BasicMessageChannel channel =
          new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.flutter_sdk_practice.FilePlayHost.stopAudio", getCodec());
      if (api != null) {
        channel.setMessageHandler((message, reply) -> {
          ArrayList<Object> wrapped = new ArrayList<>();
          try {
            api.stopAudio();
            wrapped.add(0, null);
          }
          catch (Throwable exception) {
            wrapped = FilePlayMessages.wrapError(exception);
          }
          reply.reply(wrapped);
        });
      } else {
        channel.setMessageHandler(null);
      }
    }
  }
}
