/*
 * Binds the media preview screen's layout to typed view references. `inflate` builds the tree from
 * `activity_media_preview` and passes its root to `bind`. `bind` resolves the required children,
 * including the preview pager, the check view and the top and bottom toolbars, in a fixed order.
 * It returns a holder of final references, or throws naming the first ID that was not found under
 * the root.
 */
package com.dorrerix.photopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerix.photopicker.R;

import matisse.internal.ui.widget.CheckRadioView;
import matisse.internal.ui.widget.CheckView;
import matisse.internal.ui.widget.PreviewViewPager;

public final class ActivityMediaPreviewBinding {
  public final RelativeLayout rootView;

  public final FrameLayout bottomToolbar;

  public final TextView buttonApply;

  public final TextView buttonBack;

  public final CheckView checkView;

  public final CheckRadioView original;

  public final LinearLayout originalLayout;

  public final PreviewViewPager pager;

  public final TextView size;

  public final FrameLayout topToolbar;

  public ActivityMediaPreviewBinding(RelativeLayout rootView,
      FrameLayout bottomToolbar, TextView buttonApply,
      TextView buttonBack, CheckView checkView,
      CheckRadioView original, LinearLayout originalLayout,
      PreviewViewPager pager, TextView size, FrameLayout topToolbar) {
    this.rootView = rootView;
    this.bottomToolbar = bottomToolbar;
    this.buttonApply = buttonApply;
    this.buttonBack = buttonBack;
    this.checkView = checkView;
    this.original = original;
    this.originalLayout = originalLayout;
    this.pager = pager;
    this.size = size;
    this.topToolbar = topToolbar;
  }

  public static ActivityMediaPreviewBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  public static ActivityMediaPreviewBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Supplying `parent` while forcing attach to false gives the root the parent's layout params
    // and still returns the root, not the parent. A true `attachToParent` therefore needs a
    // non-null `parent`.
    View root = inflater.inflate(R.layout.activity_media_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMediaPreviewBinding bind(View rootView) {
    int id;
    // Every lookup first stores its ID in `id`, so a break jumps to the throw with `id` naming the
    // first view that was missing.
    missingId: {
      id = R.id.bottom_toolbar;
      FrameLayout bottomToolbar = rootView.findViewById(id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.button_apply;
      TextView buttonApply = rootView.findViewById(id);
      if (buttonApply == null) {
        break missingId;
      }

      id = R.id.button_back;
      TextView buttonBack = rootView.findViewById(id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.check_view;
      CheckView checkView = rootView.findViewById(id);
      if (checkView == null) {
        break missingId;
      }

      id = R.id.original;
      CheckRadioView original = rootView.findViewById(id);
      if (original == null) {
        break missingId;
      }

      id = R.id.originalLayout;
      LinearLayout originalLayout = rootView.findViewById(id);
      if (originalLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      PreviewViewPager pager = rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = rootView.findViewById(id);
      if (size == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      FrameLayout topToolbar = rootView.findViewById(id);
      if (topToolbar == null) {
        break missingId;
      }

      // All lookups succeeded; the root is cast to RelativeLayout, so a layout with a different
      // root type fails here with ClassCastException.
      return new ActivityMediaPreviewBinding((RelativeLayout) rootView, bottomToolbar, buttonApply,
          buttonBack, checkView, original, originalLayout, pager, size, topToolbar);
    }
    // Converts the numeric ID into its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
