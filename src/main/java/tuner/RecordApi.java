/*
 * Connects the recorder to Flutter over basic message channels. setup registers one handler per
 * host method under the RecordApi prefix; each handler casts the message to the argument list and
 * passes positional arguments to HostApi. FlutterApi sends permission and pitch notices the other
 * way, on the RecordFlutterApi prefix, through the tuner's codec. Each host reply is a map that
 * holds either a null result or an error map, so Dart can tell success from failure.
 */
package tuner;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 录音：权限、录到文件、暂停、继续、结束、重录、回放，以及送回 Flutter 的音高。
 *
 * <p>Host channels "dev.flutter.pigeon.RecordApi.&lt;method&gt;" reply {"result"} or {"error"} as
 * TunerApi does; the Flutter side listens on "dev.flutter.pigeon.RecordFlutterApi.&lt;method&gt;".
 */
public class RecordApi {

  public interface HostApi {
    void checkRecordPermission();

    void setRecordPath(String recordPath);

    void startRecording();

    void pauseRecording();

    void resumeRecording();

    void stopRecording();

    void finishRecording();

    void restartRecording();

    void releaseRecording();

    void startPlayback(String recordPath);

    void release();
  }

  public static class FlutterApi {
    public final BinaryMessenger binaryMessenger;

    public FlutterApi(BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    public void notifyPermissionGranted(Reply<Void> callback) {
      // This notice carries no arguments, so the message itself is null.
      send("notifyPermissionGranted", null, callback);
    }

    public void sendValues(Double hzArg, Double similarityArg, Reply<Void> callback) {
      // Hz and similarity go out as a two-element list, in that order.
      send("sendValues", new ArrayList<>(Arrays.asList(hzArg, similarityArg)), callback);
    }

    private void send(String method, Object args, Reply<Void> callback) {
      new BasicMessageChannel<>(
              binaryMessenger, "dev.flutter.pigeon.RecordFlutterApi." + method, TunerPigeon.FlutterCodec.INSTANCE)
          .send(args, channelReply -> callback.reply(null));
    }

    public interface Reply<T> {
      void reply(T reply);
    }
  }

  private interface Call {
    void run(ArrayList<Object> args);
  }

  /** Sets up an instance of `RecordApi` to handle messages through the `binaryMessenger`. */
  public static void setup(BinaryMessenger binaryMessenger, HostApi api) {
    handle(binaryMessenger, "checkRecordPermission", api, args -> api.checkRecordPermission());
    // setRecordPath and startPlayback take their path from the first list element. The other
    // methods ignore the list.
    handle(binaryMessenger, "setRecordPath", api, args -> api.setRecordPath((String) args.get(0)));
    handle(binaryMessenger, "startRecording", api, args -> api.startRecording());
    handle(binaryMessenger, "pauseRecording", api, args -> api.pauseRecording());
    handle(binaryMessenger, "resumeRecording", api, args -> api.resumeRecording());
    handle(binaryMessenger, "stopRecording", api, args -> api.stopRecording());
    handle(binaryMessenger, "finishRecording", api, args -> api.finishRecording());
    handle(binaryMessenger, "restartRecording", api, args -> api.restartRecording());
    handle(binaryMessenger, "releaseRecording", api, args -> api.releaseRecording());
    handle(binaryMessenger, "startPlayback", api, args -> api.startPlayback((String) args.get(0)));
    handle(binaryMessenger, "release", api, args -> api.release());
  }

  @SuppressWarnings("unchecked")
  private static void handle(BinaryMessenger binaryMessenger, String method, HostApi api, Call call) {
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(binaryMessenger, "dev.flutter.pigeon.RecordApi." + method, TunerApiSetup.getCodec());
    // With a null api, any handler on this channel is removed and none is registered.
    if (api == null) {
      channel.setMessageHandler(null);
      return;
    }
    channel.setMessageHandler(
        (message, reply) -> {
          Map<String, Object> wrapped = new HashMap<>();
          try {
            // The message is cast to ArrayList. A message of another type throws
            // ClassCastException inside the try block, so it comes back as an error map. A null
            // message only fails once a method reads an element.
            call.run((ArrayList<Object>) message);
            wrapped.put("result", null);
          } catch (Error | RuntimeException exception) {
            wrapped.put("error", TunerPigeon.errorToMap(exception));
          }
          // A reply is sent on both the success and the failure path, so the Dart side gets an
          // answer either way.
          reply.reply(wrapped);
        });
  }
}
