package com.lanlevia.common.ui;

import android.content.Context;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's alert dialog builder. The two-argument form says whether the dialog may be cancelled
 * with back; the one-argument form keeps the default, cancellable.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public AlertDialogBuilder(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    /**
     * Names the list that lies inside the view given to setView. The list is shown through that
     * view, so nothing more is needed here.
     */
    public AlertDialogBuilder setListView(ListView listView) {
        return this;
    }
}
