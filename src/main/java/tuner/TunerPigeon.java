/*
 * Holds the shared pieces of the tuner channel layer: the error-map builder used by the host
 * handlers, the two codecs, the TunerHostApi contract that TunerApiSetup wires to incoming
 * channels, and TunerFlutterApi for sending events from the host to Dart.
 */
package tuner;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TunerPigeon {
  public static Map<String, Object> errorToMap(Throwable e) {
    Map<String, Object> _map = new HashMap<>();
    // For a NullPointerException("pathArg unexpectedly null.") this gives message
    // "java.lang.NullPointerException: pathArg unexpectedly null." and code
    // "NullPointerException".
    _map.put("message", e.toString());
    _map.put("code", e.getClass().getSimpleName());
    _map.put(
        "details", "Cause: " + e.getCause() + ", Stacktrace: " + Log.getStackTraceString(e));
    return _map;
  }
  public static class FlutterCodec extends StandardMessageCodec {
    public static final FlutterCodec INSTANCE = new FlutterCodec();
  }
  public static class HostCodec extends StandardMessageCodec {
    public static final HostCodec INSTANCE = new HostCodec();
  }

  public static class TunerFlutterApi {
    public final BinaryMessenger binaryMessenger;

    public TunerFlutterApi(BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }

    public static MessageCodec<Object> getCodec() {
      return TunerPigeon.FlutterCodec.INSTANCE;
    }

    public void onReceive(Double hzArg, Double similarityArg, Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
                  "dev.flutter.pigeon.TunerFlutterApi.onReceive",
                  getCodec()
          );
      // The order hz then similarity fixes the positional argument order the receiving side reads;
      // null Doubles are passed through as list elements unchanged.
      ArrayList<Object> args = new ArrayList<>(Arrays.asList(hzArg, similarityArg));
      // Whatever Dart replies is dropped and the callback is handed null, so it signals only that
      // the send completed.
      channel.send(args, channelReply -> callback.onReply(null));
    }
    public void sendSetUpSuccess(Reply<Void> callback) {
      BasicMessageChannel<Object> channel =
          new BasicMessageChannel<>(
              binaryMessenger,
                  "dev.flutter.pigeon.TunerFlutterApi.setUpSuccess",
                  getCodec()
          );
      // A null message is sent because setUpSuccess carries no data.
      channel.send(
          null,
          channelReply -> callback.onReply(null)
          );
    }
    public interface Reply<T> {
      void onReply(T reply);
    }
  }
  public interface TunerHostApi {
    void setupTuner();

    void startMicrophoneTracker();

    void stopMicrophoneTracker();

    void startOnlyRecord(String recordPath);

    void pauseOnlyRecord();

    void resumeOnlyRecord();

    void stopOnlyRecord();

    void startMicWithRecord(String recordPath);

    void pauseMicAndRecord();

    void resumeMicAndRecord();

    void stopMicAndRecord();

    void destroy();

    void iosPlaySuccessAudio(String path);
  }
}
