package com.lanlevia.common.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * An alert dialog that screens build themselves, button by button, so they can take over the
 * buttons' clicks once it is shown.
 */
public class AlertDialogTouchEvents extends AlertDialog {

    public AlertDialogTouchEvents(Context context) {
        super(context);
    }
}
