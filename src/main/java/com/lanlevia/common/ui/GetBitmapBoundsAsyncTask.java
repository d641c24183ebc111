/*
 * Reads the dimensions of an encrypted image file off the UI thread. doInBackground opens the
 * first given path, decrypts it through StreamCipher and decodes the bounds only. onPostExecute
 * then hands the resulting options, or null when the file is missing, to the listener on the UI
 * thread.
 */
package com.lanlevia.common.ui;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.lanlevia.core.StreamUtils;
import com.lanlevia.secure.StreamCipher;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class GetBitmapBoundsAsyncTask extends AsyncTask<String, Void, BitmapFactory.Options> {
    private final IGetBitmapBoundsAsyncListener listener;
    private final StreamCipher secureFileService;

    public GetBitmapBoundsAsyncTask(final IGetBitmapBoundsAsyncListener listener, final StreamCipher secureFileService) {
        this.listener = listener;
        this.secureFileService = secureFileService;
    }

    @Override
    protected BitmapFactory.Options doInBackground(final String... filenames) {
        InputStream inputStream;
        // Only the first path is used, and at least one must be passed.
        final String filename = filenames[0];
        try {
            inputStream = this.secureFileService.decryptStream(new FileInputStream(filename));
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth, outHeight and outMimeType without allocating pixels.
        // decodeStream then returns null, which is why the options object itself is the result.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);
        StreamUtils.closeQuietly(inputStream);
        return options;
    }

    @Override
    protected void onPostExecute(final BitmapFactory.Options options) {
        super.onPostExecute(options);
        // A null listener simply discards the result.
        if(this.listener != null){
            this.listener.onResult(options);
        }
    }

    public interface IGetBitmapBoundsAsyncListener{
        void onResult(final BitmapFactory.Options boundsResult);
    }
}
