package com.lanlevia.shared.core.ui;

import android.net.Uri;

import com.lanlevia.shared.core.Downloader;
import com.lanlevia.shared.core.FileStorage;

import java.net.URI;
import java.net.URISyntaxException;

import app.settings.IMd5Hasher;
import dispatch.ConfigProvider;
import imaging.ImageRequest;

/**
 * Loads snippet backgrounds from the server's image service, {url}site/image/get/{name}, asking for
 * the snippet's width in pixels. They are kept in the file cache only.
 */
public class SnippetImageLoader extends BaseImageDownloader implements ISnippetImageLoader {

    public SnippetImageLoader(IMd5Hasher hasher, FileStorage fileStorage, Downloader downloader, ConfigProvider dispatcher) {
        super(null, hasher, fileStorage, downloader, dispatcher);
    }

    @Override
    public Object requestImage(int columnSpan, int width, String imageName, String url, ImageRequest request, IImageUpdated callback, boolean force) {
        String base = url.endsWith("/") ? url : url + "/";
        try {
            request.setUri(new URI(base + "site/image/get/" + Uri.encode(imageName) + "?width=" + width));
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
        return requestImage(request, callback, force, true, false);
    }
}
