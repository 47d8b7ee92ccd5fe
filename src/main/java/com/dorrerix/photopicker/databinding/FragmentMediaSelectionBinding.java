/*
 * Binds the media-selection fragment layout, a FrameLayout root holding one RecyclerView, to typed
 * references. `inflate` builds it from `fragment_media_selection`, and `bind` throws naming the ID
 * if the RecyclerView is missing.
 */
package com.dorrerix.photopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrerix.photopicker.R;

public final class FragmentMediaSelectionBinding {
  public final FrameLayout rootView;

  public final RecyclerView recyclerview;

  public FragmentMediaSelectionBinding(FrameLayout rootView,
      RecyclerView recyclerview) {
    this.rootView = rootView;
    this.recyclerview = recyclerview;
  }

  public static FragmentMediaSelectionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentMediaSelectionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Forcing attach to false returns the root itself; adding it to `parent` requires a non-null
    // `parent`.
    View root = inflater.inflate(R.layout.fragment_media_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentMediaSelectionBinding bind(View rootView) {
    int id;
    // With a single lookup, `id` can only ever report the RecyclerView's ID on failure.
    missingId: {
      id = R.id.recyclerview;
      RecyclerView recyclerview = rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so a different root type throws ClassCastException.
      return new FragmentMediaSelectionBinding((FrameLayout) rootView, recyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
