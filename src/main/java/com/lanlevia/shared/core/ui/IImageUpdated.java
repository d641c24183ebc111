package com.lanlevia.shared.core.ui;

import imaging.ImageRequest;

/**
 * Told, on the main thread, that an image asked for has been fetched; image is null when the
 * fetch failed.
 */
public interface IImageUpdated {
    void updatedImage(ImageRequest request, Object image);
}
