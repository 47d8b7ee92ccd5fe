/*
 * Declares ValueApi, which handles key-value storage and app information, and registers its
 * nineteen methods on their own channels under dev.flutter.pigeon.flutter_sdk_base.ValueApi.
 * Getters reply with their return value, and a null is encoded as is. Setters reply null after the
 * call. The typed getters take a key and a default value. Integer values are widened through
 * Number because the codec may decode them as Integer.
 */
package app.pigeon;

import static app.pigeon.ApiErrorMapper.setUpMethod;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * 键值存储与应用信息
 */
public class StorePigeonUtils {

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface ValueApi {
    void saveToken(String token);

    String getToken();

    String getPushToken();

    String getAppName();

    String getAppPackage();

    String getDevicesId();

    Long getDevicesType();

    String getVersion();

    String getChannel();

    Boolean isDebug();

    Boolean isHostDebug();

    String getString(String key, String defaultValue);

    Boolean getBool(String key, Boolean defaultValue);

    Long getInt(String key, Long defaultValue);

    Double getDouble(String key, Double defaultValue);

    void saveString(String key, String value);

    void saveBool(String key, Boolean value);

    void saveInt(String key, Long value);

    void saveDouble(String key, Double value);

    static void setUp(BinaryMessenger binaryMessenger, ValueApi api) {
      String name = "ValueApi";
      setUpMethod(binaryMessenger, name, "saveToken", api, (args, reply) -> {
        api.saveToken((String) args.get(0));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "getToken", api, (args, reply) -> reply.reply(api.getToken()));
      setUpMethod(binaryMessenger, name, "getPushToken", api, (args, reply) -> reply.reply(api.getPushToken()));
      setUpMethod(binaryMessenger, name, "getAppName", api, (args, reply) -> reply.reply(api.getAppName()));
      setUpMethod(binaryMessenger, name, "getAppPackage", api, (args, reply) -> reply.reply(api.getAppPackage()));
      setUpMethod(binaryMessenger, name, "getDevicesId", api, (args, reply) -> reply.reply(api.getDevicesId()));
      setUpMethod(binaryMessenger, name, "getDevicesType", api, (args, reply) -> reply.reply(api.getDevicesType()));
      setUpMethod(binaryMessenger, name, "getVersion", api, (args, reply) -> reply.reply(api.getVersion()));
      setUpMethod(binaryMessenger, name, "getChannel", api, (args, reply) -> reply.reply(api.getChannel()));
      setUpMethod(binaryMessenger, name, "isDebug", api, (args, reply) -> reply.reply(api.isDebug()));
      setUpMethod(binaryMessenger, name, "isHostDebug", api, (args, reply) -> reply.reply(api.isHostDebug()));
      setUpMethod(binaryMessenger, name, "getString", api,
          (args, reply) -> reply.reply(api.getString((String) args.get(0), (String) args.get(1))));
      setUpMethod(binaryMessenger, name, "getBool", api,
          (args, reply) -> reply.reply(api.getBool((String) args.get(0), (Boolean) args.get(1))));
      // The default arrives as Integer or Long depending on its size, and going through Number
      // gives getInt a Long either way. For example, a default of 0 decoded as Integer becomes 0L.
      // A null default throws NullPointerException here, which setUpMethod turns into an error
      // reply.
      setUpMethod(binaryMessenger, name, "getInt", api,
          (args, reply) -> reply.reply(api.getInt((String) args.get(0), ((Number) args.get(1)).longValue())));
      // The double is cast directly, and a null default passes through as null.
      setUpMethod(binaryMessenger, name, "getDouble", api,
          (args, reply) -> reply.reply(api.getDouble((String) args.get(0), (Double) args.get(1))));
      setUpMethod(binaryMessenger, name, "saveString", api, (args, reply) -> {
        api.saveString((String) args.get(0), (String) args.get(1));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "saveBool", api, (args, reply) -> {
        api.saveBool((String) args.get(0), (Boolean) args.get(1));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "saveInt", api, (args, reply) -> {
        // Uses the same widening as getInt, so saveInt receives a Long. A null value fails with an
        // error reply instead of reaching the store.
        api.saveInt((String) args.get(0), ((Number) args.get(1)).longValue());
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "saveDouble", api, (args, reply) -> {
        api.saveDouble((String) args.get(0), (Double) args.get(1));
        reply.reply(null);
      });
    }
  }
}
