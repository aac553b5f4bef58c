package media.editor.core.base.model;

/**
 * One video of a list, known by its file path.
 */
public class VideoItem {
    /**
     * Final, so an item keeps the path it was built with.
     */
    private final String videopath;

    public VideoItem(String videopath) {
        this.videopath = videopath;
    }

    public String getVideopath() {
        return videopath;
    }
}
