/*
 * Exposes an activity's root View through getRoot.
 */
package com.lanlevia.common.ui;

import android.view.View;

public interface IOnGlobalLayoutListenerActivity {
    View getRoot();
}
