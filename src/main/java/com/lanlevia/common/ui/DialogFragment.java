/*
 * Base dialog fragment that keeps its instance across recreation and takes its event aggregator
 * and event tracker from ServiceLocator. It sends service requests through a ServiceHelper that is
 * paused and resumed with the lifecycle. It calls onLoadData on start until that returns true, and
 * saves a ListScrollPosition through StateSaver. Subclasses supply the list by overriding
 * getListViewForScrolling and do their loading in onLoadData.
 */
package com.lanlevia.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.logging.EventTracker;
import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.Response;

import di.ServiceLocator;

public class DialogFragment extends androidx.fragment.app.DialogFragment
{
	protected Context context;
	protected EventAggregator eventAggregator;
	protected EventTracker crashReporter;
	/**
	 * Paused in onPause and onSaveInstanceState and resumed in onResume.
	 */
	protected ServiceHelper serviceHelper = new ServiceHelper ( false );
	/**
	 * Reset in onCreate and set from onLoadData's return in onStart, so loading is retried on each
	 * start until it reports success.
	 */
	private boolean dataLoaded;
	/**
	 * Written by the generated StateSaver in onSaveInstanceState and read back in onCreate.
	 */
	@State ListScrollPosition listScrollPosition;

	/**
	 * The base getListViewForScrolling returns null, so ListScrollPosition receives null unless a
	 * subclass overrides it.
	 */
	private void saveScrollPosition()
	{
		listScrollPosition.saveScrollPosition ( getListViewForScrolling() );
	}

	public BaseActivity getBaseActivity()
	{
		return (BaseActivity) getActivity();
	}

	public EventAggregator getEventAggregator()
	{
		return eventAggregator;
	}

	public ListScrollPosition getListScrollPosition()
	{
		return listScrollPosition;
	}

	protected ListView getListViewForScrolling()
	{
		return null;
	}

	@Override
	public void onAttach ( Context activity )
	{
		super.onAttach ( activity );

		context = activity;
	}

	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );

		// Restores @State fields first. With a null bundle nothing is restored, and
		// listScrollPosition is created below instead.
		StateSaver.restoreInstanceState ( this, savedInstanceState );

		eventAggregator = ServiceLocator.getDefault().getInstance(EventAggregator.class);
		crashReporter = ServiceLocator.getDefault().getInstance(EventTracker.class);
		setRetainInstance ( true );
		dataLoaded = false;

		// When a bundle exists, listScrollPosition has already come from StateSaver.
		if ( savedInstanceState == null )
		{
			listScrollPosition = new ListScrollPosition();
		}
	}

	@Override
	public void onDestroyView()
	{
		// Clearing the dismiss message keeps the dialog's dismissal during view teardown of a
		// retained fragment from reaching the fragment's dismiss handling.
		if ( getDialog() != null && getRetainInstance() )
		{
			getDialog().setDismissMessage ( null );
		}
		super.onDestroyView();
	}

	/**
	 * By default, data counts as loaded exactly when the instance is retained.
	 */
	protected boolean onLoadData()
	{
		return getRetainInstance();
	}

	@Override
	public void onPause()
	{
		// The helper is paused before super, and the scroll position is saved after it.
		serviceHelper.onPaused();
		super.onPause();
		saveScrollPosition();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		serviceHelper.onResume();
	}

	@Override
	public void onSaveInstanceState ( Bundle outState )
	{
		// The helper is paused here too, then StateSaver writes the @State fields into outState.
		serviceHelper.onPaused();
		super.onSaveInstanceState ( outState );
		StateSaver.saveInstanceState ( this, outState );
	}

	@Override
	public void onStart()
	{
		super.onStart();

		if ( !dataLoaded )
		{
			dataLoaded = onLoadData();
		}
	}

	protected void restoreScrollPosition()
	{
		listScrollPosition.restoreScrollPosition ( getListViewForScrolling() );
	}

	protected <TRequest extends Request, TResponse extends Response> void sendRequest ( TRequest request, LoadCompleteListener<TRequest, TResponse> loadCompleteListener )
	{
		serviceHelper.sendRequest ( request, loadCompleteListener );
	}

	@Override
	public void show ( FragmentManager manager, String tag )
	{
		// Check the fragment has not been shown already
		if ( manager.findFragmentByTag ( tag ) == null )
		{
			super.show ( manager, tag );
		}
	}

	public void showSafely ( androidx.fragment.app.Fragment fragment, FragmentManager fm, String tag )
	{
		// Shows only while the given fragment is resumed; otherwise does nothing.
		if ( fragment != null && fragment.isResumed() )
		{
			show ( fm, tag );
		}
	}

	public void showSafely ( androidx.fragment.app.Fragment fragment, String tag )
	{
		// The fragment must not be null, because its manager is read before the overload checks
		// it.
		showSafely ( fragment, fragment.getFragmentManager(), tag );
	}
}
