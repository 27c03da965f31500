package model;

/**
 * A picture or a video attached to a complaint, by its address on the phone.
 */
public class MediaItem {

    private final String uri;
    private final boolean video;

    public MediaItem(String uri, boolean video) {
        this.uri = uri;
        this.video = video;
    }

    public String getUri() {
        return uri;
    }

    public String getThumbnailUrl() {
        return uri;
    }

    public boolean isVideo() {
        return video;
    }
}
