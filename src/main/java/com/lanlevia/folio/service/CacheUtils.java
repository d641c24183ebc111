/*
 * Shared helpers for the on-disk content cache. They resolve the cache directory, build file names
 * from a hash of an item guid made by the IMd5Hasher service, and pick a file extension from the
 * MIME type.
 */
package com.lanlevia.folio.service;

import com.lanlevia.shared.core.FileStorage;

import di.ServiceLocator;

import app.settings.IMd5Hasher;

import java.util.UUID;

public class CacheUtils {
    /**
     * Filled from FileStorage's temp path on first use and reused afterwards.
     */
    private static String directory = null;

    public static String getDirectory() {
        if (directory == null) {
            directory = ServiceLocator.getDefault().getInstance(FileStorage.class).getTempPath();
        }
        return directory;
    }

    public static String getExtension(String mimeType) {
        String ext = MimeTypeRegistry.getExt(mimeType);
        // Unregistered MIME types fall back to .dat, so the file still gets a dot suffix that
        // ContentCache.get can match.
        return ext == null ? ".dat" : ext;
    }

    public static String getThumbFilename(String baseName) {
        return  baseName + "_thumb.jpg";
    }

    public static String hash(UUID uuid) {
        // Lower-casing the guid text fixes the hash input, so one guid always yields the same base
        // name.
        return hash(uuid.toString().toLowerCase());
    }

    public static String hash(String target) {
        return ServiceLocator.getDefault().getInstance(IMd5Hasher.class).hash(target);
    }
}
