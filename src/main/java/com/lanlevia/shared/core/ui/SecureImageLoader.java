package com.lanlevia.shared.core.ui;

import com.lanlevia.shared.core.Downloader;
import com.lanlevia.shared.core.FileStorage;
import com.lanlevia.shared.core.ISlotSizer;

import app.settings.IMd5Hasher;
import dispatch.ConfigProvider;

/**
 * The loader for images that carry a caller's data, such as a map of captured locations; callers
 * keep those off the file cache.
 */
public class SecureImageLoader extends BaseImageDownloader {

    public SecureImageLoader(ISlotSizer slotSizer, IMd5Hasher hasher, FileStorage fileStorage, Downloader downloader, ConfigProvider dispatcher) {
        super(slotSizer, hasher, fileStorage, downloader, dispatcher);
    }
}
