/*
 * Inflates dialog_loading, with no parent and unattached, and keeps only its root view.
 */
package com.dorrerix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.dorrerix.base.R;

/**
 * View binding of layout dialog_loading.
 */
public final class DialogLoadingBinding {
  public final View root;

  private DialogLoadingBinding(View root) {
    this.root = root;
  }

  public static DialogLoadingBinding inflate(LayoutInflater inflater) {
    return new DialogLoadingBinding(inflater.inflate(R.layout.dialog_loading, null, false));
  }
}
