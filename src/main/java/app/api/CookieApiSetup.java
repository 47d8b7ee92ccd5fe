/*
 * Registers a CookieApi.Handler on two channels under the webview prefix. setCookies replies null
 * after the call returns, and openUrl replies with the Boolean that the handler returns.
 */
package app.api;

import static app.pigeon.ApiErrorMapper.setUpChannel;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.List;

/**
 * Sets up CookieApi on its channels "dev.flutter.pigeon.flutter_sdk_webview.CookieApi.&lt;method&gt;".
 */
public final class CookieApiSetup {

  /**
   * The cookie list is cast to List<String> without checking its elements, hence the suppressed
   * warning.
   */
  @SuppressWarnings("unchecked")
  public static void setUp(BinaryMessenger binaryMessenger, CookieApi.Handler api) {
    String prefix = "dev.flutter.pigeon.flutter_sdk_webview.CookieApi.";
    setUpChannel(binaryMessenger, prefix + "setCookies", api, (args, reply) -> {
      api.setCookies((String) args.get(0), (List<String>) args.get(1));
      reply.reply(null);
    });
    setUpChannel(binaryMessenger, prefix + "openUrl", api, (args, reply) -> reply.reply(api.openUrl((String) args.get(0))));
  }
}
