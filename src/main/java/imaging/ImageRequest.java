package imaging;

import java.net.URI;

/**
 * One image to fetch: its address, set before it is handed to an image loader or downloader.
 */
public interface ImageRequest {
    void setUri(URI uri);

    URI getUri();

    /** The address as text; two requests for the same image have equal paths. */
    String getPath();
}
