package com.lanlevia.shared.core.ui;

import com.lanlevia.shared.core.Downloader;
import com.lanlevia.shared.core.FileStorage;
import com.lanlevia.shared.core.SlotSizer2;

import app.settings.MD5Hasher;
import dispatch.ConfigProvider;
import imaging.ImageRequest;

/**
 * The app's image loader for its own server's images, kept in memory and in the file cache.
 */
public class ImageLoader extends BaseImageDownloader {

    public ImageLoader(SlotSizer2 slotSizer, MD5Hasher hasher, FileStorage fileStorage, Downloader downloader, ConfigProvider dispatcher) {
        super(slotSizer, hasher, fileStorage, downloader, dispatcher);
    }

    /** Downloads signed in to the server. */
    public Object requestImage(ImageRequest request, IImageUpdated callback, boolean force) {
        return requestImage(request, callback, force, true);
    }

    public Object requestImage(ImageRequest request, IImageUpdated callback, boolean force, boolean useCredentials) {
        return requestImage(request, callback, force, useCredentials, false);
    }
}
