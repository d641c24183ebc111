/*
 * Asks the user to confirm unlocking a visit. On yes it publishes an unlock event and, when the
 * fragment was created with closeScreenOnUnlock true, also a close-visit event. The flag is kept
 * as saved instance state, so it survives recreation of the dialog.
 */
package com.lanlevia.visits.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.evernote.android.state.State;
import com.lanlevia.R;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.common.ui.DialogFragment;
import com.lanlevia.common.ui.UIUtils;
import com.lanlevia.core.FormatterHolder;
import com.lanlevia.core.SettingsHolder;

public class UnlockVisitDialogFragment extends DialogFragment {

  public static final String TAG = UIUtils.generateTag(UnlockVisitDialogFragment.class);

  public static UnlockVisitDialogFragment getInstance(boolean closeScreenOnUnlock) {
    UnlockVisitDialogFragment fragment = new UnlockVisitDialogFragment();
    // The flag is set on the field rather than in arguments; its @State marking is what carries it
    // across recreation.
    fragment.shouldCloseScreen = closeScreenOnUnlock;
    return fragment;
  }

  @State boolean shouldCloseScreen;

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());

    builder.setTitle(R.string.visits_unlock_secure_mode_title);

    String message = SettingsHolder.getSettings().getFormattedStrings(R.string.visits_unlock_secure_mode_message, FormatterHolder.format(true, false));

    builder.setMessage(message);
    // No has no listener, so choosing it publishes nothing.
    builder.setNegativeButton(R.string.no, null);
    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        getEventAggregator().publish(UnlockVisitEvent.class, new UnlockVisitEvent());

        // The close event is published only after the unlock event.
        if (shouldCloseScreen) {
          getEventAggregator().publish(CloseVisitEvent.class, new CloseVisitEvent());
        }
      }
    });

    return builder.create();
  }
}
