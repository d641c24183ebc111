/*
 * Declares fetching an ImageRequest either into a given OutputStream or into a file at a path;
 * each form takes a force flag and returns an int.
 */
package com.lanlevia.shared.core;

import imaging.ImageRequest;
import java.io.OutputStream;

public interface Downloader {
    int download(ImageRequest request, OutputStream output, boolean force);
    int download(ImageRequest request, String path, boolean force);
}
