package com.lanlevia.shared.core.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanlevia.shared.core.Downloader;
import com.lanlevia.shared.core.FileStorage;
import com.lanlevia.shared.core.LruCache;
import com.lanlevia.shared.core.ISlotSizer;
import com.lanlevia.shared.core.Status;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import app.settings.IMd5Hasher;
import dispatch.ConfigProvider;
import imaging.ImageRequest;

/**
 * Fetches images by address. An image already held is returned at once: from memory, or from the
 * file cache, named by the MD5 of the address. Otherwise null is returned and the image is
 * downloaded on a background thread, then handed to the callback on the main thread. A forced
 * request downloads again even when a copy is held.
 */
public abstract class BaseImageDownloader {
    private static final int MAX_ENTRIES = 64;
    private static final int MAX_BYTES = 8 * 1024 * 1024;

    private final IMd5Hasher hasher;
    private final FileStorage fileStorage;
    private final Downloader downloader;
    private final ConfigProvider dispatcher;
    private final LruCache memoryCache;

    /** A null slot sizer keeps no images in memory. */
    protected BaseImageDownloader(ISlotSizer slotSizer, IMd5Hasher hasher, FileStorage fileStorage, Downloader downloader, ConfigProvider dispatcher) {
        this.hasher = hasher;
        this.fileStorage = fileStorage;
        this.downloader = downloader;
        this.dispatcher = dispatcher;
        this.memoryCache = slotSizer == null ? null : new LruCache(MAX_ENTRIES, MAX_BYTES, slotSizer);
    }

    /**
     * @param useCredentials whether the download signs in to the server
     * @param memoryOnly     keeps the image off the file cache
     */
    public Object requestImage(final ImageRequest request, final IImageUpdated callback, boolean force,
                               final boolean useCredentials, final boolean memoryOnly) {
        final String key = request.getPath();
        Bitmap held = fromMemory(key);
        final String file = memoryOnly ? null : fileStorage.getCachePath() + hasher.hash(key);
        if (held == null && file != null && fileStorage.exists(file)) {
            held = decode(fileStorage.openInputStream(file));
            remember(key, held);
        }
        if (held != null && !force) {
            return held;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap image = download(request, file, useCredentials);
                remember(key, image);
                if (callback != null) {
                    dispatcher.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.updatedImage(request, image);
                        }
                    });
                }
            }
        }).start();
        return held;
    }

    private Bitmap download(ImageRequest request, String file, boolean useCredentials) {
        try {
            if (file == null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (downloader.download(request, bytes, useCredentials) != Status.OK) return null;
                byte[] data = bytes.toByteArray();
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            if (downloader.download(request, file, useCredentials) != Status.OK) return null;
            return decode(fileStorage.openInputStream(file));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Bitmap decode(InputStream stream) {
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (Exception ignored) {
            }
        }
    }

    private Bitmap fromMemory(String key) {
        if (memoryCache == null) return null;
        synchronized (memoryCache) {
            return (Bitmap) memoryCache.get(key);
        }
    }

    private void remember(String key, Bitmap image) {
        if (memoryCache == null || image == null) return;
        synchronized (memoryCache) {
            memoryCache.put(key, image);
        }
    }
}
