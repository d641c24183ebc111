/*
 * Draws a light grey, anti-aliased X from corner to corner across the view. Every constructor
 * calls init, so paint exists before the first onDraw.
 */
package com.lanlevia.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanlevia.R;

public class DiagonalLinesView extends View
{
	private Paint paint;

	public DiagonalLinesView ( Context context )
	{
		super ( context );
		init();
	}

	public DiagonalLinesView ( Context context, AttributeSet attrs )
	{
		super ( context, attrs );
		init();
	}

	public DiagonalLinesView ( Context context, AttributeSet attrs, int defStyle )
	{
		super ( context, attrs, defStyle );
		init();
	}

	private void init()
	{
		paint = new Paint();
		paint.setAntiAlias(true);

		paint.setColor(getResources().getColor(R.color.lightGrey));
	}

	@Override
	protected void onDraw ( Canvas canvas )
	{
		super.onDraw ( canvas );

		// The size is read on each draw, so the cross follows any resize.
		canvas.drawLine ( 0,  0, getWidth(), getHeight(), paint );
		canvas.drawLine ( 0,  getHeight(), getWidth(), 0, paint );
	}

}
