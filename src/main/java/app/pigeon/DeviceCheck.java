package app.pigeon;

import android.util.Log;

import static app.pigeon.ApiErrorMapper.setUpMethod;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * 环境检测接口
 *
 * <p>Error wrapping, codec and callback types used for DeviceCheckApi.
 */
public class DeviceCheck {

  /** Receives the asynchronous result of a DeviceCheckApi call. */
  public interface DeviceCheckCallback<T> {
    /**
     * DeviceCheckCallback has a success method only, so failures have no channel through this
     * callback.
     */
    void success(T result);
  }

  /**
   * Adds no custom types, so it encodes only what StandardMessageCodec supports.
   */
  public static class DeviceCheckCodec extends StandardMessageCodec {
    /**
     * Shared singleton used wherever the DeviceCheckApi codec is needed.
     */
    public static final DeviceCheckCodec CODEC = new DeviceCheckCodec();
  }

  /**
   * Converts a {@link Throwable} to a map with 'code', 'message', and 'details' keys to be used in
   * an error response.
   */
  public static Map<String, Object> buildErrorMap(Throwable exception) {
    Map<String, Object> errorMap = new HashMap<>();
    // "message" holds toString(), which is the class name plus the message.
    errorMap.put("message", exception.toString());
    // "code" is the simple class name, for example "IllegalStateException".
    errorMap.put("code", exception.getClass().getSimpleName());
    // "details" combines the cause, printed as "null" when absent, with the full stack trace from
    // Log.
    errorMap.put(
        "details",
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorMap;
  }

  /**
   * Host API called from Dart.
   *
   * <p>Generated interface from Pigeon that represents a handler of messages from Flutter.
   */
  public interface DeviceCheckApi {

    /** 综合检测是否有风险 */
    public void checkIntegrity(DeviceCheckCallback<Boolean> result);

    /** 是否被篡改 */
    public Boolean isTampered();

    /** 是否在模拟器运行 */
    public Boolean isEmulator();

    /** 是否被Hook框架拦截 */
    public Boolean isHookDetected();

    /** 是否被调试 */
    public Boolean isDebuggable();

    /** 检测是否已经root */
    public Boolean isRooted();

    /** 是否在安全环境中 */
    public Boolean isTrustedDevice();

    /** Channels "dev.flutter.pigeon.flutter_sdk_base.DeviceCheckApi.&lt;method&gt;". */
    static void setUp(BinaryMessenger binaryMessenger, DeviceCheckApi api) {
      String name = "DeviceCheckApi";
      setUpMethod(binaryMessenger, name, "checkIntegrity", api, (args, reply) -> api.checkIntegrity(reply::reply));
      setUpMethod(binaryMessenger, name, "isTampered", api, (args, reply) -> reply.reply(api.isTampered()));
      setUpMethod(binaryMessenger, name, "isEmulator", api, (args, reply) -> reply.reply(api.isEmulator()));
      setUpMethod(binaryMessenger, name, "isHookDetected", api, (args, reply) -> reply.reply(api.isHookDetected()));
      setUpMethod(binaryMessenger, name, "isDebuggable", api, (args, reply) -> reply.reply(api.isDebuggable()));
      setUpMethod(binaryMessenger, name, "isRooted", api, (args, reply) -> reply.reply(api.isRooted()));
      setUpMethod(binaryMessenger, name, "isTrustedDevice", api, (args, reply) -> reply.reply(api.isTrustedDevice()));
    }
  }
}
