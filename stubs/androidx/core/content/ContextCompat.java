// Stand-in for androidx.core's ContextCompat (an AAR outside Maven Central), on the platform call.
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {
  public static int checkSelfPermission(Context context, String permission) {
    // Any API here; ContextCompat answers POST_NOTIFICATIONS below API 33 from whether
    // notifications are enabled.
    return context.checkPermission(permission, Process.myPid(), Process.myUid());
  }
}
