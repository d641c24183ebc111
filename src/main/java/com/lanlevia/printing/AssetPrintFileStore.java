/*
 * Copies the files bundled under the "Print" asset folder into a "Print" folder beneath the
 * FileStorage root, replacing what was there before. The constructor creates that folder and fixes
 * its absolute path, which getPath hands out. extractAssets first calls clear, then lists the
 * asset folder and copies each entry under the same bare name. Read, write and delete failures all
 * surface as DeviceException.
 */
package com.lanlevia.printing;

import android.content.Context;

import com.lanlevia.core.StreamUtils;
import com.lanlevia.core.device.DeviceException;
import com.lanlevia.shared.core.FileStorage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetPrintFileStore implements PrintFileStore {
    private static final String printFolder = "Print";

    private final String folderPath;
    private final Context context;

    public AssetPrintFileStore(Context context, FileStorage fileStorage) {
        if (fileStorage == null) {
            throw new IllegalArgumentException("fileService");
        }
        if (context == null) {
            throw new IllegalArgumentException("context");
        }
        this.context = context;

        final File file = new File(fileStorage.getRootPath(), printFolder);
        //noinspection ResultOfMethodCallIgnored
        file.mkdirs();
        folderPath = file.getAbsolutePath();
    }

    private void copyAsset(String assetName, File file) {
        try {
            final InputStream is = context.getAssets().open(assetName);
            // The nested try/finally blocks close the output before the input, and each stream is
            // still closed when the copy throws.
            try {
                final FileOutputStream fos = new FileOutputStream(file);
                try {
                    StreamUtils.copyStream(is, fos);
                }
                finally {
                    StreamUtils.closeOutputStream(fos);
                }
            }
            finally {
                StreamUtils.closeInputStream(is);
            }
        }
        catch (FileNotFoundException e) {
            throw new DeviceException(e);
        }
        catch (IOException e) {
            throw new DeviceException(e);
        }
    }

    private String[] listAssets() {
        try {
            return context.getAssets().list(printFolder);
        }
        catch (IOException e) {
            throw new DeviceException(e);
        }
    }

    @Override
    public void extractAssets() {
        clear();

        final String[] assetIds = listAssets();
        // A null listing means there is nothing to copy; an empty array simply skips the loop.
        if (assetIds == null) {
            return;
        }

        for (String assetName : assetIds) {
            final File outFile = new File(folderPath, assetName);

            copyAsset(printFolder + File.separatorChar + assetName, outFile);
        }
    }

    @Override
    public void clear() {
        // listFiles gives null when the folder is missing or cannot be read, and clear then does
        // nothing.
        final File[] fs = new File(folderPath).listFiles();
        if (fs != null) {
            for (File f : fs) {
                // Deletion stops at the first file that cannot be removed, leaving later files in
                // place; File.delete also fails on a subfolder that is not empty.
                if (!f.delete()) {
                    throw new DeviceException("Unable to delete print file: " + f.getAbsolutePath());
                }
            }
        }
    }

    @Override
    public String getPath() {
        return folderPath;
    }
}
