/*
 * Holds the views of the security web page layout, found by id once at inflation, so callers reach
 * the back control, title and bridge web view as fields.
 */
package com.dorrerix.sdk.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerix.base.R;
import com.dorrerix.sdk.common.captha.web.BridgeWebView;

/**
 * View binding of layout activity_security_webview.
 */
public final class ActivitySecurityWebviewBinding {
  public final LinearLayout root;
  public final View backView;
  public final TextView titleView;
  public final BridgeWebView webView;

  private ActivitySecurityWebviewBinding(LinearLayout root, View backView, TextView titleView,
      BridgeWebView webView) {
    this.root = root;
    this.backView = backView;
    this.titleView = titleView;
    this.webView = webView;
  }

  public static ActivitySecurityWebviewBinding inflate(LayoutInflater inflater) {
    // Inflated without a parent and not attached, so the caller must place root itself. The
    // layout's root must be a LinearLayout for the cast to succeed.
    View root = inflater.inflate(R.layout.activity_security_webview, null, false);
    return new ActivitySecurityWebviewBinding((LinearLayout) root, root.findViewById(R.id.back_view),
        root.findViewById(R.id.title_view), root.findViewById(R.id.web_view));
  }
}
