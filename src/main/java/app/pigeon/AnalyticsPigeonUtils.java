/*
 * Declares the analytics FlutterApi and registers it on nine channels named
 * dev.flutter.pigeon.flutter_sdk_base.FlutterApi.<method> through setUpMethod. Each handler
 * unpacks the argument list by position, casts each entry, calls the method and replies null. A
 * failed cast or any thrown RuntimeException becomes an error reply built by wrapError. A null api
 * clears all nine handlers.
 */
package app.pigeon;

import static app.pigeon.ApiErrorMapper.setUpMethod;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.List;
import java.util.Map;

/**
 * 统计与错误上报
 */
public class AnalyticsPigeonUtils {

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface FlutterApi {
    void onSessionExpired(String eventName);

    void onSettingsChanged(String eventName, Map<String, String> eventParameters);

    void onRecordsSynced(String exception, List<Map<String, String>> stackTraceElements, String reason, String information);

    void onValueChanged(String appKey, String channel);

    void onPageLoaded(String eventName);

    void onUserChanged(String userId);

    void onDeviceAdded(String errorMsg);

    void onDeviceRemoved(String eventName);

    void onRecordsUpdated(String exception, List<Map<String, String>> stackTraceElements, String reason, String information);

    /**
     * The map and list arguments are cast from the decoded collections without checking their
     * elements, hence the suppressed warnings. A wrong element type shows up only when the
     * implementation reads that element.
     */
    @SuppressWarnings("unchecked")
    static void setUp(BinaryMessenger binaryMessenger, FlutterApi api) {
      // name is the Api part of each channel, so a message to ...FlutterApi.onUserChanged reaches
      // the onUserChanged handler.
      String name = "FlutterApi";
      setUpMethod(binaryMessenger, name, "onSessionExpired", api, (args, reply) -> {
        api.onSessionExpired((String) args.get(0));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "onSettingsChanged", api, (args, reply) -> {
        api.onSettingsChanged((String) args.get(0), (Map<String, String>) args.get(1));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "onRecordsSynced", api, (args, reply) -> {
        // Takes four positional arguments in order: exception text, stack trace entries as string
        // maps, reason and information.
        api.onRecordsSynced((String) args.get(0), (List<Map<String, String>>) args.get(1), (String) args.get(2), (String) args.get(3));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "onValueChanged", api, (args, reply) -> {
        api.onValueChanged((String) args.get(0), (String) args.get(1));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "onPageLoaded", api, (args, reply) -> {
        api.onPageLoaded((String) args.get(0));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "onUserChanged", api, (args, reply) -> {
        api.onUserChanged((String) args.get(0));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "onDeviceAdded", api, (args, reply) -> {
        api.onDeviceAdded((String) args.get(0));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "onDeviceRemoved", api, (args, reply) -> {
        api.onDeviceRemoved((String) args.get(0));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "onRecordsUpdated", api, (args, reply) -> {
        api.onRecordsUpdated((String) args.get(0), (List<Map<String, String>>) args.get(1), (String) args.get(2), (String) args.get(3));
        reply.reply(null);
      });
    }
  }
}
