// Stand-in for appcompat's Toolbar (an AAR outside Maven Central): the platform's Toolbar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extends the platform Toolbar here, while appcompat's Toolbar extends ViewGroup.
 */
public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
