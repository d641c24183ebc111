/*
 * Serializable holder for an EditText's text and selection. It is saved and restored by hand
 * because init turns off the view's own state saving.
 */
package com.lanlevia.common.ui;

import android.os.Bundle;
import android.widget.EditText;

import java.io.Serializable;

public class EditTextState implements Serializable
{
	private int selectionStart;
	private int selectionEnd;
	private String savedText;

	public String getText()
	{
		return savedText;
	}

	public void init ( EditText editText, Bundle savedInstanceState )
	{
		editText.setSaveEnabled ( false ); // state is saved and restored manually

		if ( savedInstanceState == null )
		{
			// On a fresh start the cursor is placed at the end of the current text.
			selectionStart = editText.getText().length();
			selectionEnd = editText.getText().length();
		}
	}

	public void save ( EditText editText )
	{
		selectionStart = editText.getSelectionStart();
		selectionEnd = editText.getSelectionEnd();
		savedText = editText.getText().toString();
	}

	/**
	 * The saved range must fit the current text, since EditText.setSelection rejects positions
	 * past its length.
	 */
	public void setSelection ( EditText editText )
	{
		editText.setSelection ( selectionStart, selectionEnd );
	}
}
