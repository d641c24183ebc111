package images;

import java.net.URI;

import imaging.ImageRequest;

/**
 * The ImageRequest registered in startup/ActivityStartup; a new one is built for each lookup.
 */
public class DefaultImageRequest implements ImageRequest {

    private URI uri;

    @Override
    public void setUri(URI uri) {
        this.uri = uri;
    }

    @Override
    public URI getUri() {
        return uri;
    }

    @Override
    public String getPath() {
        return uri == null ? null : uri.toString();
    }
}
