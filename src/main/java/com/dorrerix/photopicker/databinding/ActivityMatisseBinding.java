/*
 * Binds the Matisse picker screen's layout to typed view references. `inflate` builds the tree
 * from `activity_matisse` and passes its root to `bind`. `bind` finds each required child by ID in
 * a fixed order and returns a holder of final references. The first lookup that returns null ends
 * the search with an exception naming that ID. `rootLayout` is not a separate view; it is the root
 * itself, so `rootView` and `rootLayout` refer to one object.
 */
package com.dorrerix.photopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dorrerix.photopicker.R;

import matisse.internal.ui.widget.CheckRadioView;

public final class ActivityMatisseBinding {
  public final RelativeLayout rootView;

  public final FrameLayout bottomToolbar;

  public final TextView buttonApply;

  public final TextView buttonPreview;

  public final FrameLayout container;

  public final FrameLayout emptyView;

  public final TextView emptyViewContent;

  public final CheckRadioView original;

  public final LinearLayout originalLayout;

  /**
   * Filled by `bind` with the root view cast to RelativeLayout, not found by ID, so it is always
   * the same object as `rootView`.
   */
  public final RelativeLayout rootLayout;

  public final TextView selectedAlbum;

  public final Toolbar toolbar;

  public ActivityMatisseBinding(RelativeLayout rootView,
      FrameLayout bottomToolbar, TextView buttonApply,
      TextView buttonPreview, FrameLayout container,
      FrameLayout emptyView, TextView emptyViewContent,
      CheckRadioView original, LinearLayout originalLayout,
      RelativeLayout rootLayout, TextView selectedAlbum,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomToolbar = bottomToolbar;
    this.buttonApply = buttonApply;
    this.buttonPreview = buttonPreview;
    this.container = container;
    this.emptyView = emptyView;
    this.emptyViewContent = emptyViewContent;
    this.original = original;
    this.originalLayout = originalLayout;
    this.rootLayout = rootLayout;
    this.selectedAlbum = selectedAlbum;
    this.toolbar = toolbar;
  }

  public static ActivityMatisseBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  public static ActivityMatisseBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build proper layout params while still
    // returning the root itself. Attaching is done by hand, so `parent` must be non-null when
    // `attachToParent` is true.
    View root = inflater.inflate(R.layout.activity_matisse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMatisseBinding bind(View rootView) {
    int id;
    // `id` is set before every lookup, so breaking out of this block leaves it on the first
    // missing view, and later lookups are skipped.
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

      id = R.id.button_preview;
      TextView buttonPreview = rootView.findViewById(id);
      if (buttonPreview == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.empty_view;
      FrameLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.empty_view_content;
      TextView emptyViewContent = rootView.findViewById(id);
      if (emptyViewContent == null) {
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

      // The root is cast here rather than looked up, so its ID is never checked or reported. A
      // root of another type throws ClassCastException at this point, before the remaining lookups
      // run.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.selected_album;
      TextView selectedAlbum = rootView.findViewById(id);
      if (selectedAlbum == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityMatisseBinding((RelativeLayout) rootView, bottomToolbar, buttonApply,
          buttonPreview, container, emptyView, emptyViewContent, original, originalLayout,
          rootLayout, selectedAlbum, toolbar);
    }
    // `getResourceName` converts the numeric ID into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
