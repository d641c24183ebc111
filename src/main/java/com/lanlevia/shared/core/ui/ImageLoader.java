package com.lanlevia.shared.core.ui;

import com.lanlevia.shared.core.Downloader;
import com.lanlevia.shared.core.FileStorage;
import com.lanlevia.shared.core.ISlotSizer;

import app.settings.IMd5Hasher;
import dispatch.ConfigProvider;
import imaging.ImageRequest;

/**
 * The app's image loader for its own server's images, kept in memory and in the file cache.
 */
public class ImageLoader extends BaseImageDownloader {

    public ImageLoader(ISlotSizer slotSizer, IMd5Hasher hasher, FileStorage fileStorage, Downloader downloader, ConfigProvider dispatcher) {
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
