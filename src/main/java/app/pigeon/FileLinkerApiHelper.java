package app.pigeon;

import static app.pigeon.ApiErrorMapper.setUpMethod;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * 缓存
 */
public class FileLinkerApiHelper {

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface Callback {
    /** Flutter 侧处理完成 */
    void onDone();

    /**
     * The channel is "dev.flutter.pigeon.flutter_sdk_base.Callback.onDone". The reply is sent once
     * onDone returns.
     */
    static void setUp(BinaryMessenger binaryMessenger, Callback api) {
      setUpMethod(binaryMessenger, "Callback", "onDone", api, (args, reply) -> {
        api.onDone();
        reply.reply(null);
      });
    }
  }

  /** Generated class from Pigeon that represents Flutter messages that can be called from Java. */
  public static class FileLinkerApi {
    public final BinaryMessenger binaryMessenger;

    /**
     * The messenger is kept as given, in a public final field.
     */
    public FileLinkerApi(BinaryMessenger argBinaryMessenger) {
      this.binaryMessenger = argBinaryMessenger;
    }
  }
}
