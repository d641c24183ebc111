/*
 * Base fragment for an ExpandableListView found under android.R.id.list, with android.R.id.empty
 * as its empty view. It forwards child clicks to the overridable onListItemClick. Like
 * DialogFragment, it retains its instance, calls onLoadData on each start until that returns true,
 * and pauses and resumes its ServiceHelper with the lifecycle.
 */
package com.lanlevia.common.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.lanlevia.core.service.LoadCompleteListener;
import com.lanlevia.core.service.Request;
import com.lanlevia.core.service.Response;

public class ExpandableListFragment extends Fragment
{
	protected ServiceHelper serviceHelper = new ServiceHelper ( false );
	protected boolean dataLoaded;
	private ExpandableListView listView;
	private View view;
	/**
	 * Takes effect only if changed through setOnChildClickListener before onViewCreated runs.
	 */
	private boolean setOnChildClickListener = true;

	// Forwards child clicks to onListItemClick
	private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener()
	{
		@Override
		public boolean onChildClick ( ExpandableListView l, View v, int groupPosition, int childPosition, long id )
		{
			// Passes the clicked row. Returning true marks the click
			// as handled.
			onListItemClick ( l, v, groupPosition, childPosition, id );
			return true;
		}
	};

	@Override
	public BaseActivity getBaseActivity()
	{
		return (BaseActivity) getActivity();
	}

	/**
	 * Looks the list up again on each call, which only works after onViewCreated has stored the
	 * view.
	 */
	public ExpandableListView getListView()
	{
		return (ExpandableListView) view.findViewById ( android.R.id.list );
	}


	@Override
	public void onCreate ( Bundle savedInstanceState )
	{
		super.onCreate ( savedInstanceState );

		setRetainInstance(true);

		dataLoaded = false;

		// This fragment adds no options menu.
		setHasOptionsMenu ( false );
	}

	@Override
	protected boolean onLoadData ()
	{
		return getRetainInstance();
	}

	@Override
	public void onPause()
	{
		serviceHelper.onPaused();

		super.onPause();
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
		serviceHelper.onPaused();

		super.onSaveInstanceState ( outState );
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

	@Override
	public void onViewCreated ( View view, Bundle savedInstanceState )
	{
		super.onViewCreated ( view, savedInstanceState );

		this.view = view;

		// setListAdapter relies on this field, so an adapter can be set only after onViewCreated.
		listView = getListView();
		listView.setEmptyView ( view.findViewById ( android.R.id.empty ) );

		if (setOnChildClickListener) {
			listView.setOnChildClickListener ( onChildClickListener );
		}
	}

	@Override
	protected <TRequest extends Request, TResponse extends Response> void sendRequest ( TRequest request, LoadCompleteListener<TRequest, TResponse> loadCompleteListener )
	{
		serviceHelper.sendRequest ( request, loadCompleteListener );
	}

	public void setListAdapter ( BaseExpandableListAdapter adapter )
	{
		listView.setAdapter ( adapter );
	}

	protected void setOnChildClickListener ( boolean setOnChildClickListener )
	{
		this.setOnChildClickListener = setOnChildClickListener;
	}

	/**
	 * Does nothing by default; subclasses override it to react to child clicks.
	 */
	protected void onListItemClick ( ExpandableListView l, View v, int groupPosition, int childPosition, long id )
	{

	}
}
