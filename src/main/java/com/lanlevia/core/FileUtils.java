/*
 * Static helpers for app files: deleting a file or directory tree, turning a file into a content
 * URI through the app's FileProvider, and reading a bundled asset into a single string. The three
 * methods share no state and can be called in any order.
 */
package com.lanlevia.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lanlevia.core.device.DeviceException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
    public static void deleteRecursively(java.io.File file) {
        if (file == null || !file.exists()) {
            return;
        }

        // Children are deleted before their directory, since File.delete only removes an empty
        // directory; the first failure throws DeviceException and stops the walk, leaving later
        // entries in place.
        if (file.isDirectory()) {
            java.io.File[] children = file.listFiles();

            for (java.io.File filePath : children) {
                deleteRecursively(filePath);
            }
        }

        boolean deleted = file.delete();
        if (!deleted) {
            throw new DeviceException("Failed to delete file:" + file.getAbsolutePath());
        }

    }

    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus ".fileprovider", so a FileProvider with exactly
        // that authority must be declared for the app or FileProvider rejects the call.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static String readAssetAsString(Context context, String assetFilename) {
        InputStream input = null;
        StringBuilder buf = new StringBuilder();
        InputStreamReader isr = null;
        BufferedReader reader = null;
        try {
            try {
                input = context.getResources().getAssets().open(assetFilename, AssetManager.ACCESS_RANDOM);
                isr = new InputStreamReader(input);
                reader = new BufferedReader(isr);
                String str;
                // readLine drops line terminators and nothing adds them back, so an asset holding
                // "a", a newline, then "b" comes back as "ab".
                while ((str = reader.readLine()) != null) {
                    buf.append(str);
                }
            } finally {
                if (isr != null) {
                    isr.close();
                }
                if (input != null) {
                    input.close();
                }
                if (reader != null) {
                    reader.close();
                }
            }
        } catch (Exception e) {
            // do nothing
        }
        // Any failure, including a missing asset, is swallowed by the catch above, so the caller
        // gets whatever was read before it, which can be an empty string.
        return buf.toString();
    }
}
