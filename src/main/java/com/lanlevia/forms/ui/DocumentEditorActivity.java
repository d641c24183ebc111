/*
 * Hosts the document editor fragment, passes every touch event to it and asks to be notified of
 * back presses; the cast assumes the layout contains that fragment.
 */
package com.lanlevia.forms.ui;

import android.os.Bundle;
import android.view.MotionEvent;

import com.lanlevia.R;
import com.lanlevia.common.ui.BaseActivity;

public class DocumentEditorActivity extends BaseActivity
{
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// The editor fragment sees every touch before normal dispatch
		((DocumentEditorFragment)getSupportFragmentManager().findFragmentById(R.id.documentEditorFragment)).dispatchTouchEvent(event);
		
		// The value returned comes only from normal dispatch, whatever the fragment did with the
		// event.
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setNotifyOnBackPressed(true);
	}


	@Override
	protected int getLayoutId()
	{
		return R.layout.form_document_editor_activity;
	}
}
