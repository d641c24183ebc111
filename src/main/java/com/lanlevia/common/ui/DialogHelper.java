/*
 * Builds untitled Dialogs for DialogFragments that are not cancelled by touches outside them, and
 * detects the release of the back key.
 */
package com.lanlevia.common.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.lanlevia.R;

public class DialogHelper
{
	public static Dialog buildDialog ( final DialogFragment dialogFrag, final DialogInterface.OnKeyListener onKeyListener )
	{
		final FragmentActivity context = dialogFrag.getActivity();

		// Turns off the retain flag that DialogFragment.onCreate set to true.
		dialogFrag.setRetainInstance ( false );

		// Tablets use the fragment's own theme; other devices use Theme_LanleVia.
		Dialog result = new Dialog ( context, UIUtils.isTablet ( context ) ? dialogFrag.getTheme() : R.style.Theme_LanleVia );
		result.setCanceledOnTouchOutside ( false ); // don't cancel when outside touched!
		result.requestWindowFeature ( Window.FEATURE_NO_TITLE );

		result.setOnKeyListener ( onKeyListener );
		return result;
	}

	public static boolean isBackButtonPressed ( int keyCode, KeyEvent event )
	{
		// Only the key release counts, so one press of back reports true once.
		return ( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP );
	}
}
