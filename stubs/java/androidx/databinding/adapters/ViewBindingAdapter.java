// Stand-in for the androidx data-binding runtime (binding adapters), which no registry serves: own
// code written from this app's callers.
package androidx.databinding.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

/** The View adapters the bindings call. */
public class ViewBindingAdapter {
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** The same padding, in pixels, on every side. */
    public static void setPadding(View view, float paddingFloat) {
        final int padding = Math.round(paddingFloat);
        view.setPadding(padding, padding, padding, padding);
    }
}
