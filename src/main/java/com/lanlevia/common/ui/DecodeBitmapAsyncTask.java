/*
 * Decrypts an image file and decodes it into a Bitmap on a background thread, then hands the
 * result to an optional listener. The path is the first parameter. ImageUtils.load pulls a
 * decrypting stream from the Producer and receives the resize flag and target size chosen by the
 * constructor. A missing file gives null, and I/O failures become DeviceException.
 */
package com.lanlevia.common.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanlevia.core.Producer;
import com.lanlevia.core.device.DeviceException;
import com.lanlevia.core.imaging.ImageUtils;
import com.lanlevia.secure.StreamCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DecodeBitmapAsyncTask extends AsyncTask<String, Void, Bitmap>
{

	public interface IDecodeBitmapAsyncListener
	{
		void onResult ( Bitmap result );
	}

	private final IDecodeBitmapAsyncListener listener;
	private final StreamCipher secureFileService;
	/**
	 * Passed to ImageUtils.load unchanged. The two constructors without a size use 0 for both
	 * width and height.
	 */
	private final boolean resize;
	private final int imgWidth;
	private final int imgHeight;

	/**
	 * Defaults to resizing, with width and height 0.
	 */
	public DecodeBitmapAsyncTask ( IDecodeBitmapAsyncListener listener, StreamCipher secureFileService )
	{
		this ( listener, secureFileService, true, 0, 0 );
	}

	public DecodeBitmapAsyncTask ( IDecodeBitmapAsyncListener listener, StreamCipher secureFileService, boolean resize )
	{
		this ( listener, secureFileService, resize, 0, 0 );
	}

	/**
	 * Giving an explicit size always turns resizing on.
	 */
	public DecodeBitmapAsyncTask ( IDecodeBitmapAsyncListener listener, StreamCipher secureFileService, int imgWidth, int imgHeight )
	{
		this ( listener, secureFileService, true, imgWidth, imgHeight );
	}

	/**
	 * Every public constructor delegates here.
	 */
	private DecodeBitmapAsyncTask ( IDecodeBitmapAsyncListener listener, StreamCipher secureFileService, boolean resize, int imgWidth, int imgHeight )
	{
		this.listener = listener;
		this.secureFileService = secureFileService;
		this.resize = resize;
		this.imgWidth = imgWidth;
		this.imgHeight = imgHeight;
	}

	@Override
	protected Bitmap doInBackground ( final String... params )
	{
		// Only the first parameter is read, so the task must be executed with at least one path.
		final String filename = params[0];

		File fullSizeFile = new File ( filename );
		if ( !fullSizeFile.exists() )
		{
			return null;
		}

		try
		{
			return ImageUtils.load ( new Producer<InputStream>()
			{
				@Override
				public InputStream invoke()
				{
					try
					{
						// Each invoke opens a new stream from the start of the file. If the file
						// disappeared after the exists check, the error is rethrown as
						// DeviceException rather than returning null.
						return secureFileService.decryptStream ( new FileInputStream ( filename ) );
					}
					catch ( FileNotFoundException e )
					{
						throw new DeviceException ( e );
					}
				}
			}, resize, imgWidth, imgHeight );
		}
		catch ( IOException e )
		{
			throw new DeviceException ( e );
		}
	}

	@Override
	protected void onPostExecute ( Bitmap result )
	{
		super.onPostExecute ( result );

		if ( listener != null )
		{
			listener.onResult ( result );
		}
	}
}
