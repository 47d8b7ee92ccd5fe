// Stand-in for androidx.core's ActivityCompat (an AAR outside Maven Central), on the platform call.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
  public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
    // Needs API 23 here; ActivityCompat returns false below it.
    return activity.shouldShowRequestPermissionRationale(permission);
  }
}
