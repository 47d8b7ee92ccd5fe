package app.pigeon;

import static app.pigeon.ApiErrorMapper.setUpMethod;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * 设备信息
 */
public class DeviceApiHelper {

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface DeviceApi {
    /**
     * The SDK level is returned as a Long to match a Dart int.
     */
    Long getAndroidSDKInt();

    Boolean isDeviceRoot();

    /**
     * The channels are "dev.flutter.pigeon.flutter_sdk_base.DeviceApi.<method>". A null api clears
     * both.
     */
    static void setUp(BinaryMessenger binaryMessenger, DeviceApi api) {
      setUpMethod(binaryMessenger, "DeviceApi", "getAndroidSDKInt", api,
          (args, reply) -> reply.reply(api.getAndroidSDKInt()));
      setUpMethod(binaryMessenger, "DeviceApi", "isDeviceRoot", api,
          (args, reply) -> reply.reply(api.isDeviceRoot()));
    }
  }
}
