/*
 * Registers UserLogApi's two methods on channels under
 * dev.flutter.pigeon.flutter_sdk_base.UserLogApi. Each method takes one string argument at
 * position 0 and replies null once the call returns.
 */
package app.pigeon;

import static app.pigeon.ApiErrorMapper.setUpMethod;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * 用户日志
 */
public class UserLogApiHelper {

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface UserLogApi {
    void setUserId(String userId);

    void writeLog(String log);

    static void setUp(BinaryMessenger binaryMessenger, UserLogApi api) {
      setUpMethod(binaryMessenger, "UserLogApi", "setUserId", api, (args, reply) -> {
        api.setUserId((String) args.get(0));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, "UserLogApi", "writeLog", api, (args, reply) -> {
        api.writeLog((String) args.get(0));
        reply.reply(null);
      });
    }
  }
}
