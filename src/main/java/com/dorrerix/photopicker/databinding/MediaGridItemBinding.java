/*
 * Wraps the `media_grid_item` layout, whose root is itself a MediaGrid, so binding needs no child
 * lookups; `bind` only null-checks and casts the root.
 */
package com.dorrerix.photopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrerix.photopicker.R;

import matisse.internal.ui.widget.MediaGrid;

public final class MediaGridItemBinding {
  public final MediaGrid rootView;

  public MediaGridItemBinding(MediaGrid rootView) {
    this.rootView = rootView;
  }

  public static MediaGridItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static MediaGridItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_grid_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MediaGridItemBinding bind(View rootView) {
    // The only checks are this explicit null guard and the cast below, which throws
    // ClassCastException if the root is not a MediaGrid.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MediaGridItemBinding((MediaGrid) rootView);
  }
}
