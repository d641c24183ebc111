package com.lanlevia.shared.core.ui;

import imaging.ImageRequest;

/**
 * Loads a detail snippet's background image, by name, sized to the snippet.
 */
public interface ISnippetImageLoader {
    Object requestImage(int columnSpan, int width, String imageName, String url, ImageRequest request, IImageUpdated callback, boolean force);
}
