package app.pigeon;

import android.util.Log;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;

/**
 * 通用接口
 *
 * <p>CommonApi, and the channel plumbing that the flutter_sdk_base host APIs share: each method
 * has its channel "dev.flutter.pigeon.flutter_sdk_base.&lt;Api&gt;.&lt;method&gt;", its arguments
 * come as a list, and its reply is [result], or [message, code, details] when it throws.
 */
public final class ApiErrorMapper {

  /** Asynchronous result of a host API call. */
  public interface Reply<T> {
    /**
     * Called once with the value for Dart. The mapper wraps it in a one-element list.
     */
    void reply(T reply);
  }

  /** One method's handler: its arguments, and the reply to send when it is done. */
  public interface Handler {
    /**
     * A handler may reply later, but only a throw made before it returns becomes an error reply.
     */
    void handle(ArrayList<Object> args, Reply<Object> reply);
  }

  /**
   * The order of message, code and details must match what the Dart side reads, for example
   * "java.lang.IllegalStateException: x", "IllegalStateException", and then details.
   */
  public static ArrayList<Object> wrapError(Throwable exception) {
    ArrayList<Object> errorList = new ArrayList<>();
    errorList.add(exception.toString());
    errorList.add(exception.getClass().getSimpleName());
    errorList.add(
        "Cause: " + exception.getCause() + ", Stacktrace: " + Log.getStackTraceString(exception));
    return errorList;
  }

  /** Sets the method's handler, or clears it when the api is null. */
  public static void setUpMethod(
      BinaryMessenger binaryMessenger, String api, String method, Object impl, Handler handler) {
    // For example, api "CommonApi" and method "showPrivacy" give
    // "dev.flutter.pigeon.flutter_sdk_base.CommonApi.showPrivacy".
    setUpChannel(binaryMessenger, "dev.flutter.pigeon.flutter_sdk_base." + api + "." + method, impl, handler);
  }

  /** Sets the handler of the channel with this full name, or clears it when the api is null. */
  @SuppressWarnings("unchecked")
  public static void setUpChannel(
      BinaryMessenger binaryMessenger, String channelName, Object impl, Handler handler) {
    BasicMessageChannel<Object> channel =
        new BasicMessageChannel<>(binaryMessenger, channelName, new StandardMessageCodec());
    // A null impl removes the handler. Any call on that channel then gets no handler on this side.
    if (impl == null) {
      channel.setMessageHandler(null);
      return;
    }
    channel.setMessageHandler(
        (message, reply) -> {
          try {
            // A message that is not a list fails this cast with a ClassCastException, which goes
            // back as an error reply.
            handler.handle(
                (ArrayList<Object>) message,
                result -> {
                  // A success is a one-element list. That is how Dart tells it apart from the
                  // three-element error list.
                  ArrayList<Object> wrapped = new ArrayList<>();
                  wrapped.add(result);
                  reply.reply(wrapped);
                });
          } catch (Error | RuntimeException exception) {
            reply.reply(wrapError(exception));
          }
        });
  }

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface CommonApi {
    /** 是否需要展示隐私协议 */
    Boolean showPrivacy();

    /** 同意隐私协议 */
    void agreePrivacy();

    /** 展示服务端弹窗 */
    void showAlertNotification();

    void goAppStore(String url);

    void uploadBaseValueIOS();

    /** 上传终端信息 */
    void uploadBaseValueAndroid();

    /** 好评弹窗 */
    void showGoodComment();

    /** 浏览器打开 */
    void jumpToBrowser(String url);

    /** 系统分享文件 */
    void openSystemFileSharing(String path, Reply<Void> callback);

    /** 注销账号 */
    void closeAccount(Reply<Void> callback);

    /** 打开其他应用，未安装时去下载 */
    void jumpToApp(String packageName);

    /** 跳转应用市场 */
    void jumpToMarket(String packageName);

    /**
     * A null api clears every CommonApi handler.
     */
    static void setUp(BinaryMessenger binaryMessenger, CommonApi api) {
      String name = "CommonApi";
      setUpMethod(binaryMessenger, name, "showPrivacy", api, (args, reply) -> reply.reply(api.showPrivacy()));
      setUpMethod(binaryMessenger, name, "agreePrivacy", api, (args, reply) -> {
        api.agreePrivacy();
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "showAlertNotification", api, (args, reply) -> {
        api.showAlertNotification();
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "goAppStore", api, (args, reply) -> {
        api.goAppStore((String) args.get(0));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "uploadBaseValueIOS", api, (args, reply) -> {
        api.uploadBaseValueIOS();
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "uploadBaseValueAndroid", api, (args, reply) -> {
        api.uploadBaseValueAndroid();
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "showGoodComment", api, (args, reply) -> {
        api.showGoodComment();
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "jumpToBrowser", api, (args, reply) -> {
        api.jumpToBrowser((String) args.get(0));
        reply.reply(null);
      });
      // This and closeAccount reply only when the api calls back. If it never does, the Dart call
      // stays unanswered.
      setUpMethod(binaryMessenger, name, "openSystemFileSharing", api,
          (args, reply) -> api.openSystemFileSharing((String) args.get(0), reply::reply));
      setUpMethod(binaryMessenger, name, "closeAccount", api, (args, reply) -> api.closeAccount(reply::reply));
      setUpMethod(binaryMessenger, name, "jumpToApp", api, (args, reply) -> {
        api.jumpToApp((String) args.get(0));
        reply.reply(null);
      });
      setUpMethod(binaryMessenger, name, "jumpToMarket", api, (args, reply) -> {
        api.jumpToMarket((String) args.get(0));
        reply.reply(null);
      });
    }
  }
}
