/*
 * Base for startup wizard steps: it runs a one-time initialisation hook on the first step change
 * and offers a shared routine that asks for the app's local user data to be deleted. Subclasses
 * call super.onStepChanged before their own work, so initialiseOnce runs first. The started flag
 * is per instance, so each step object initialises once however often the wizard comes back to it.
 */
package com.lanlevia.startup;

import android.content.Context;

import com.lanlevia.common.Direction;
import com.lanlevia.common.FormWizard;
import com.lanlevia.common.SequenceStepAdapter;
import com.lanlevia.core.service.RequestDispatcher;
import com.lanlevia.core.service.ResponseCallback;
import com.lanlevia.shell.service.PurgeUserFilesRequest;
import com.lanlevia.shell.service.PurgeUserFilesResponse;

import java.io.File;
import java.util.ArrayList;

import di.ServiceLocator;

/**
 * Parent class of all WizardStep classes used in the startup sequence.  Ensures initialise
 * only gets called once
 *
 */
public abstract class BaseStartupStep extends SequenceStepAdapter
{
	private boolean started = false;

	@Override
	public void onStepChanged(FormWizard wizard, Direction direction)
	{
		if (!started)
		{
			initialiseOnce();
			started = true;
		}
	}

	public void purgeUserFiles(Context context, boolean userDirectoryNeedsToBePreserved, ResponseCallback<PurgeUserFilesRequest, PurgeUserFilesResponse> activationStep)
	{
		ArrayList<File> userFiles = new ArrayList<>();
		// The private "tm" directory is queued for deletion only when the caller does not need the
		// user directory kept.
		if (!userDirectoryNeedsToBePreserved)
		{
			userFiles.add(context.getDir("tm", Context.MODE_PRIVATE));
		}

		// The database, both cache directories, the key file and the shared-preferences key store
		// file are always queued.
		userFiles.add(context.getDatabasePath("lanlevia.db"));
		userFiles.add(context.getCacheDir());
		userFiles.add(context.getExternalCacheDir());
		userFiles.add(new File(context.getFilesDir(), "KeyFile"));
		userFiles.add(new File(context.getFilesDir().getParent() + "/shared_prefs/CryptoKeyStore.xml"));

		PurgeUserFilesRequest purgeUserFilesRequest = new PurgeUserFilesRequest(userFiles);
		// The deletion is done by whatever handler the dispatcher routes the request to, and the
		// given callback receives the response.
		RequestDispatcher requestDispatcher = ServiceLocator.getDefault().getInstance(RequestDispatcher.class);
		requestDispatcher.dispatch(purgeUserFilesRequest, activationStep);
	}

	/**
	 * Hook for subclasses, empty by default; BaseStartupStep calls it at most once per instance.
	 */
	protected void initialiseOnce()
	{

	}
}
