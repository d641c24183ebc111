/*
 * Loads an image from an encrypted file on a background thread and returns it to the UI, writing
 * an encrypted thumbnail the first time one is needed. doInBackground takes the thumbnail path and
 * then the full-size path. It decodes through ImageUtils.load, using a Producer that opens and
 * decrypts the thumbnail if it exists and the full-size file otherwise. If no thumbnail existed,
 * store writes the decoded bitmap as an encrypted PNG. onPostExecute passes the bitmap, or null,
 * and the document ID given at construction to the listener.
 */
package com.lanlevia.common.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanlevia.core.Producer;
import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.device.DeviceException;
import com.lanlevia.core.imaging.ImageUtils;
import com.lanlevia.secure.StreamCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class CreateThumbnailAsyncTask extends AsyncTask<String, Void, Bitmap>
{

	public interface ICreateThumbnailAsyncTaskListener
	{
		void onResult ( Bitmap result, UUID documentID );
	}

	private ICreateThumbnailAsyncTaskListener listener;
	private StreamCipher secureFileService;
	private UUID documentID;

	/**
	 * Only the cipher is required. A null listener just suppresses the callback, and documentID is
	 * handed back unchanged.
	 */
	public CreateThumbnailAsyncTask ( StreamCipher secureFileService, ICreateThumbnailAsyncTaskListener listener, UUID documentID )
	{
		if ( secureFileService == null )
		{
			throw new IllegalArgumentException ( "fileService" );
		}
		this.listener = listener;
		this.secureFileService = secureFileService;
		this.documentID = documentID;
	}

	/**
	 * The mkdirs result is not checked, so a parent that could not be created surfaces as an
	 * IOException in store.
	 */
	private void ensureDirectoryExists ( File directory )
	{
		if ( !directory.exists() )
		{
			directory.mkdirs();
		}
	}

	/**
	 * Writes the bitmap as PNG through the cipher's encrypting stream, which wraps the raw file
	 * stream. Any IOException is rethrown as DeviceException.
	 */
	private void store ( File outputFile, Bitmap bitmap )
	{
		try
		{
			outputFile.createNewFile();
			FileOutputStream fileOutputStream = new FileOutputStream ( outputFile );
			OutputStream outputStream = null;
			// This flag is set only after compress returns, so an exception while encrypting or
			// compressing leaves it false and the partial file is deleted below.
			boolean stored = false;
			try
			{
				outputStream = secureFileService.encryptStream ( fileOutputStream );
				bitmap.compress ( Bitmap.CompressFormat.PNG, 100, outputStream );
				stored = true;
			}
			finally
			{
				// The encrypting wrapper is closed before the file stream it wraps. outputStream
				// is still null here if encryptStream threw.
				StreamUtils.close ( outputStream );
				StreamUtils.close ( fileOutputStream );
				if ( !stored )
				{
					outputFile.delete();
				}
			}
		}
		catch ( IOException e )
		{
			throw new DeviceException ( e );
		}
	}

	@Override
	protected Bitmap doInBackground ( String... params )
	{
		// params[0] is the thumbnail path and params[1] is the full-size path.
		if ( params.length < 2 )
		{
			throw new IllegalArgumentException ( "createThumbnail missing parameters" );
		}

		final String thumbNailFilename = params[0];
		final String fullSizeFilename = params[1];

		File fullSizeFile = new File ( fullSizeFilename );
		// Without the full-size file the result is null, even when a thumbnail exists.
		if ( !fullSizeFile.exists() )
		{
			return null;
		}

		final File thumbNailFile = new File ( thumbNailFilename );

		try
		{

			// The second argument requests resizing only when no thumbnail exists, that is, when
			// decoding from the full-size file.
			Bitmap bitmap = ImageUtils.load ( new Producer<InputStream>()
			{
				@Override
				public InputStream invoke()
				{
					FileInputStream inputStream = null;
					try
					{
						// If the chosen file has disappeared, the producer returns null instead of
						// throwing.
						inputStream = new FileInputStream ( thumbNailFile.exists() ? thumbNailFilename : fullSizeFilename );
						return secureFileService.decryptStream ( inputStream );

					}
					catch ( FileNotFoundException e )
					{

					}

					return null;
				}
			}, !thumbNailFile.exists(), 1 );

			// Checking exists() again means a thumbnail is written only on the first successful
			// decode for this path. Later runs read that thumbnail back.
			if ( bitmap != null && !thumbNailFile.exists() )
			{
				ensureDirectoryExists ( thumbNailFile.getParentFile() );
				store ( thumbNailFile, bitmap );
			}
			return bitmap;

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

		// The listener may be null; the result is then dropped.
		if ( listener != null )
		{
			listener.onResult ( result, documentID );
		}
	}

}
