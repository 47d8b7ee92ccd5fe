/*
 * Inflates dialog_common_confirm and keeps its root plus the title, cancel, confirm and vertical
 * divider views as fields, so dialog code reaches them without further lookups.
 */
package com.dorrerix.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrerix.base.R;

/**
 * View binding of layout dialog_common_confirm.
 */
public final class DialogCommonConfirmBinding {
  public final LinearLayout root;
  public final TextView tvTitle;
  public final TextView tvCancel;
  public final View splitLineVertical;
  public final TextView tvConfirm;

  private DialogCommonConfirmBinding(LinearLayout root, TextView tvTitle, TextView tvCancel,
      View splitLineVertical, TextView tvConfirm) {
    this.root = root;
    this.tvTitle = tvTitle;
    this.tvCancel = tvCancel;
    this.splitLineVertical = splitLineVertical;
    this.tvConfirm = tvConfirm;
  }

  public static DialogCommonConfirmBinding inflate(LayoutInflater inflater) {
    // Inflated without a parent and not attached. The layout's root must be a LinearLayout, or the
    // cast below throws.
    View root = inflater.inflate(R.layout.dialog_common_confirm, null, false);
    return new DialogCommonConfirmBinding((LinearLayout) root, root.findViewById(R.id.tv_title),
        root.findViewById(R.id.tv_cancel), root.findViewById(R.id.split_line_vertical),
        root.findViewById(R.id.tv_confirm));
  }
}
