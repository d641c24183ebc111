// Stand-in for the androidx data-binding runtime (binding adapters), which no registry serves: own
// code written from this app's callers.
package androidx.databinding.adapters;

import android.graphics.drawable.ColorDrawable;

/** The conversions the bindings call. */
public class Converters {
    public static ColorDrawable convertColorToDrawable(int color) {
        return new ColorDrawable(color);
    }
}
