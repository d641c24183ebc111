/*
 * Decrypts an SVG file and renders it to a Picture with AndroidSVG on a background thread, then
 * passes it to an optional listener. The cipher is fetched from ServiceLocator on each run. A
 * missing file or a malformed SVG gives null; a file that disappears before opening throws
 * DeviceException.
 */
package com.lanlevia.common.ui;

import android.graphics.Picture;
import android.os.AsyncTask;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;
import com.lanlevia.core.device.DeviceException;
import com.lanlevia.secure.StreamCipher;

import di.ServiceLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class DecodeSvgAsyncTask extends AsyncTask<String, Void, Picture>
{

	public interface IDecodeSvgAsyncListener
	{
		void onResult ( Picture result );
	}

	private final IDecodeSvgAsyncListener listener;

	public DecodeSvgAsyncTask ( IDecodeSvgAsyncListener listener )
	{
		this.listener = listener;
	}

	@Override
	protected Picture doInBackground ( String... params )
	{
		String filename = params[0];

		final File svgFile = new File ( filename );
		if ( !svgFile.exists() )
		{
			return null;
		}

		try
		{
			StreamCipher secureFileService = ServiceLocator.getDefault().getInstance(StreamCipher.class);
			// The decrypted stream is parsed and rendered to a Picture in one step.
			return SVG.getFromInputStream ( secureFileService.decryptStream ( new FileInputStream ( filename ) ) ).renderToPicture();
		}
		catch ( FileNotFoundException e )
		{
			throw new DeviceException ( e );
		}
		catch ( SVGParseException e )
		{
			// A parse failure is reported the same way as a missing file, as a null result.
			return null;
		}
	}

	@Override
	protected void onPostExecute ( Picture picture )
	{
		super.onPostExecute ( picture );

		if ( listener != null )
		{
			listener.onResult ( picture );
		}
	}
}
