// Stand-in for appcompat's AlertDialog (an AAR outside Maven Central): the platform AlertDialog
// behind the builder calls the app makes.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Unlike appcompat's AlertDialog, this class is not a Dialog subclass.
 */
public class AlertDialog {
  private final android.app.AlertDialog dialog;

  private AlertDialog(android.app.AlertDialog dialog) {
    this.dialog = dialog;
  }

  public void show() {
    dialog.show();
  }

  public static class Builder {
    private final android.app.AlertDialog.Builder builder;

    public Builder(Context context) {
      builder = new android.app.AlertDialog.Builder(context);
    }

    public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
      builder.setItems(items, listener);
      return this;
    }

    public AlertDialog create() {
      return new AlertDialog(builder.create());
    }
  }
}
