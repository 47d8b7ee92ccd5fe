/*
 * Binds the take-photo dialog layout to typed references for its take, pick and cancel buttons.
 * `inflate` creates the tree from `dialog_take_photo` and passes its root to `bind`. `bind`
 * returns a holder when all three buttons are found, or throws naming the first missing ID.
 */
package com.dorrerix.photopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerix.photopicker.R;

public final class DialogTakePhotoBinding {
  public final LinearLayout rootView;

  public final TextView cancelBtn;

  public final TextView pickPhotoBtn;

  public final TextView takePhotoBtn;

  public DialogTakePhotoBinding(LinearLayout rootView, TextView cancelBtn,
      TextView pickPhotoBtn, TextView takePhotoBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.pickPhotoBtn = pickPhotoBtn;
    this.takePhotoBtn = takePhotoBtn;
  }

  public static DialogTakePhotoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogTakePhotoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The root is built with the parent's layout params but returned unattached. A true
    // `attachToParent` adds it to a `parent` that must be non-null.
    View root = inflater.inflate(R.layout.dialog_take_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogTakePhotoBinding bind(View rootView) {
    int id;
    // Because `id` is assigned before each lookup, breaking out reports exactly the first button
    // that was absent.
    missingId: {
      id = R.id.cancelBtn;
      TextView cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.pickPhotoBtn;
      TextView pickPhotoBtn = rootView.findViewById(id);
      if (pickPhotoBtn == null) {
        break missingId;
      }

      id = R.id.takePhotoBtn;
      TextView takePhotoBtn = rootView.findViewById(id);
      if (takePhotoBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
      return new DialogTakePhotoBinding((LinearLayout) rootView, cancelBtn, pickPhotoBtn,
          takePhotoBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
