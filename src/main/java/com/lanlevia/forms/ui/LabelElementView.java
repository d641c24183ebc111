/*
 * Element view that creates no view: internalCreateView returns null.
 */
package com.lanlevia.forms.ui;

import android.content.Context;
import android.view.View;

public class LabelElementView extends ElementView {
    @Override
    protected View internalCreateView(Context context) {
        return null;
    }
}
