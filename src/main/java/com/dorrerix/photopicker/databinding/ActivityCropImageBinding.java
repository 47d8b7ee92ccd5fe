/*
 * Binds the crop-image screen's layout to typed view references. `inflate` builds the view tree
 * from `activity_crop_image` and passes its root to `bind`. `bind` looks up each required child by
 * ID and returns one holder with final references to all of them. If any child is absent, it
 * throws an exception that names the first missing ID.
 */
package com.dorrerix.photopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qufaya.couple.photo.clipImage.ClipImageLayout;
import com.dorrerix.photopicker.R;

public final class ActivityCropImageBinding {
  /**
   * The inflated layout's root, cast to RelativeLayout in `bind`; `getRoot` returns this same
   * instance.
   */
  public final RelativeLayout rootView;

  public final TextView cancelBtn;

  public final ClipImageLayout clipImageLayout;

  public final LinearLayout layout;

  public final TextView okBtn;

  public final TextView rollback;

  public ActivityCropImageBinding(RelativeLayout rootView, TextView cancelBtn,
      ClipImageLayout clipImageLayout, LinearLayout layout,
      TextView okBtn, TextView rollback) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.clipImageLayout = clipImageLayout;
    this.layout = layout;
    this.okBtn = okBtn;
    this.rollback = rollback;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityCropImageBinding inflate(LayoutInflater inflater) {
    // With no parent, the inflated root receives no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  public static ActivityCropImageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing `parent` with attach forced to false lets the inflater give the root the parent's
    // layout params but still return the root rather than the parent. Attaching is then done
    // explicitly below, which requires a non-null `parent` whenever `attachToParent` is true.
    View root = inflater.inflate(R.layout.activity_crop_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCropImageBinding bind(View rootView) {
    int id;
    // Each step assigns `id` before its lookup, so a break leaves `id` holding the first required
    // view that came back null, and the message below reports that ID.
    missingId: {
      id = R.id.cancelBtn;
      TextView cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.clipImageLayout;
      ClipImageLayout clipImageLayout = rootView.findViewById(id);
      if (clipImageLayout == null) {
        break missingId;
      }

      id = R.id.layout;
      LinearLayout layout = rootView.findViewById(id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.okBtn;
      TextView okBtn = rootView.findViewById(id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.rollback;
      TextView rollback = rootView.findViewById(id);
      if (rollback == null) {
        break missingId;
      }

      return new ActivityCropImageBinding((RelativeLayout) rootView, cancelBtn, clipImageLayout,
          layout, okBtn, rollback);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
