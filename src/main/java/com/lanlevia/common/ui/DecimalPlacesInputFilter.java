/*
 * Limits typing to signed decimal numbers with at most decimalPlaces characters after the decimal
 * separator of the default locale. Input is first filtered by DigitsKeyListener with sign and
 * decimal enabled, then checked against the separator's position in the existing text.
 */
package com.lanlevia.common.ui;

import android.text.Spanned;
import android.text.method.DigitsKeyListener;

import java.text.DecimalFormat;

public class DecimalPlacesInputFilter extends DigitsKeyListener
{
	private final int decimalPlaces;
	private final char decimalSeparator;

	public DecimalPlacesInputFilter ( int decimalPlaces )
	{
		super ( true, true );

		this.decimalPlaces = decimalPlaces;
		DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
		// The separator is read once per instance, so a locale change made later is not picked up.
		decimalSeparator = format.getDecimalFormatSymbols().getDecimalSeparator();
	}

	@Override
	public CharSequence filter ( CharSequence source, int start, int end, Spanned dest, int dstart, int dend )
	{
		CharSequence out = super.filter ( source, start, end, dest, dstart, dend );
		int length = dest.length();
		int separatorPosition = -1;
		// Scans the text as it is before the edit and stops at the first separator.
		for ( int i = 0; i < length; i++ )
		{
			if ( dest.charAt ( i ) == decimalSeparator )
			{
				separatorPosition = i;
				break;
			}
		}
		if ( separatorPosition >= 0 )
		{
			// The parent's result is kept for an edit that ends at or before the separator.
			if ( dend <= separatorPosition )
			{
				return out;
			}
			// With decimalPlaces 2, text "1.2" gives 3 - 1 = 2, so a digit is accepted and the
			// text becomes "1.25". "1.25" gives 3 > 2, so a further digit is refused by returning
			// "".
			if ( ( length - separatorPosition ) > decimalPlaces )
			{
				return "";
			}
		}
		return out;
	}

	@Override
	protected char[] getAcceptedChars ()
	{
		// The parent accepts only '.' as a separator, so the locale's one is added.
		char[] chars = super.getAcceptedChars();
		char[] accepted = java.util.Arrays.copyOf ( chars, chars.length + 1 );
		accepted[chars.length] = decimalSeparator;
		return accepted;
	}

}
