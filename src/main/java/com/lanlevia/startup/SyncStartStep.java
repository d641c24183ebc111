/*
 * Starts a sync each time the wizard reaches this step, after giving the sync client the current
 * user's ID, then advances. Direction is not checked, so a backward move also syncs and calls
 * next. On the first visit it also fetches the diary queue processor and registers its events.
 */
package com.lanlevia.startup;

import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.service.IUserService;
import com.lanlevia.shell.SyncHelper;
import com.lanlevia.syncrouter.ISyncClient;
import com.lanlevia.visits.service.IDiaryQueueProcessor;

import di.ServiceLocator;

public class SyncStartStep extends BaseStartupStep
{
	private IDiaryQueueProcessor diaryQueueProcessor;

	@Override
	public void onStepChanged(FormWizard wizard, Direction direction)
	{
		super.onStepChanged(wizard, direction);

		ISyncClient iSyncClient = ServiceLocator.getDefault().getInstance(ISyncClient.class);
		IUserService userService = ServiceLocator.getDefault().getInstance(IUserService.class);
		// The user ID is set before the sync is started.
		iSyncClient.setUserId(userService.getUser().getUserID());

		SyncHelper.startSync(false);

		wizard.next();

	}

	@Override
	protected void initialiseOnce()
	{
		super.initialiseOnce();

		// Runs once per instance through BaseStartupStep, so events are registered once rather
		// than on every visit.
		diaryQueueProcessor = ServiceLocator.getDefault().getInstance(IDiaryQueueProcessor.class);
		diaryQueueProcessor.registerEvents();
	}
}
