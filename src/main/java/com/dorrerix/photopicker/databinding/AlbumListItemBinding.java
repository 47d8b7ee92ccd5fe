/*
 * Binds one album row layout, `album_list_item`, to typed references for its cover image, name and
 * media count. `inflate` creates the row and hands it to `bind`. `bind` finds the three children
 * by ID and returns them with the RelativeLayout root, or throws naming the first ID it could not
 * find.
 */
package com.dorrerix.photopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrerix.photopicker.R;

import matisse.internal.ui.widget.RoundedRectangleImageView;

public final class AlbumListItemBinding {
  public final RelativeLayout rootView;

  public final RoundedRectangleImageView albumCover;

  public final TextView albumMediaCount;

  public final TextView albumName;

  public AlbumListItemBinding(RelativeLayout rootView,
      RoundedRectangleImageView albumCover, TextView albumMediaCount,
      TextView albumName) {
    this.rootView = rootView;
    this.albumCover = albumCover;
    this.albumMediaCount = albumMediaCount;
    this.albumName = albumName;
  }

  public static AlbumListItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static AlbumListItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so the row root, sized with the parent's layout params, is
    // returned; it is added to a non-null `parent` only on request.
    View root = inflater.inflate(R.layout.album_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static AlbumListItemBinding bind(View rootView) {
    int id;
    // `id` tracks the current lookup, so a break carries the first missing view's ID to the
    // exception below.
    missingId: {
      id = R.id.album_cover;
      RoundedRectangleImageView albumCover = rootView.findViewById(id);
      if (albumCover == null) {
        break missingId;
      }

      id = R.id.album_media_count;
      TextView albumMediaCount = rootView.findViewById(id);
      if (albumMediaCount == null) {
        break missingId;
      }

      id = R.id.album_name;
      TextView albumName = rootView.findViewById(id);
      if (albumName == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout; any other root type throws ClassCastException.
      return new AlbumListItemBinding((RelativeLayout) rootView, albumCover, albumMediaCount,
          albumName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
