/*
 * Binds the photo-capture grid cell layout, a SquareFrameLayout root holding one hint TextView, to
 * typed references. `inflate` builds it from `photo_capture_item`, and `bind` throws naming the
 * hint's ID if that view is missing.
 */
package com.dorrerix.photopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrerix.photopicker.R;

import matisse.internal.ui.widget.SquareFrameLayout;

public final class PhotoCaptureItemBinding {
  public final SquareFrameLayout rootView;

  public final TextView hint;

  public PhotoCaptureItemBinding(SquareFrameLayout rootView, TextView hint) {
    this.rootView = rootView;
    this.hint = hint;
  }

  public static PhotoCaptureItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static PhotoCaptureItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Returns the root itself rather than the parent; a true `attachToParent` requires a non-null
    // `parent`.
    View root = inflater.inflate(R.layout.photo_capture_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static PhotoCaptureItemBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.hint;
      TextView hint = rootView.findViewById(id);
      if (hint == null) {
        break missingId;
      }

      // The root is cast to SquareFrameLayout, so a different root type throws ClassCastException.
      return new PhotoCaptureItemBinding((SquareFrameLayout) rootView, hint);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
