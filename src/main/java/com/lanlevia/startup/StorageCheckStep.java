/*
 * Checks free storage against a fixed limit. With enough space it advances the wizard; otherwise
 * it shows an error dialog, and both its button and any dismissal finish the activity, ending
 * startup there.
 */
package com.lanlevia.startup;

import android.app.Dialog;
import android.content.DialogInterface;

import com.lanlevia.R;
import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.ui.AlertDialogBuilder;
import com.lanlevia.core.SettingsHolder;
import com.lanlevia.core.StorageStats;

public class StorageCheckStep extends BaseStartupStep
{
	/**
	 * Threshold used in the free-space check and formatted into the error message.
	 */
	private static final int STORAGE_LIMIT_MB = 30;

	StartupActivity activity;

	public StorageCheckStep(StartupActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onStepChanged(FormWizard wizard, Direction direction)
	{
		super.onStepChanged(wizard, direction);

		if (StorageStats.availableBytes() < STORAGE_LIMIT_MB)
		{
			AlertDialogBuilder builder = new AlertDialogBuilder(activity);

			builder.setTitle(SettingsHolder.getSettings().getString(R.string.app_name));
			// The storage error string must accept one integer placeholder for the limit.
			builder.setMessage(String.format(SettingsHolder.getSettings().getString(R.string.shell_storage_error), STORAGE_LIMIT_MB));
			builder.setNegativeButton(SettingsHolder.getSettings().getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					activity.finish();
				}
			});

			Dialog dialog = builder.create();
			// Dismissing the dialog in any way also finishes the activity, so backing out of it
			// ends startup as well.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					activity.finish();
				}
			});

			dialog.show();
		}
		else
		{
			wizard.next();
		}

	}
}
