package app.api;

import java.util.List;

/**
 * Cookie 与链接
 */
public class CookieApi {

  /** Generated interface from Pigeon that represents a handler of messages from Flutter. */
  public interface Handler {
    /** 设置 WebView 的 Cookie */
    void setCookies(String domain, List<String> cookies);

    /** 交给系统打开非网页链接；网页链接返回 false */
    Boolean openUrl(String url);
  }
}
