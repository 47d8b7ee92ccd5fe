// Stand-in for appcompat's AppCompatButton (an AAR outside Maven Central): a platform Button.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Only this constructor here; AppCompatButton also has one- and two-argument ones.
 */
public class AppCompatButton extends Button {
  public AppCompatButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }
}
