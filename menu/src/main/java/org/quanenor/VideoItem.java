package org.quanenor;

import java.awt.Image;

/**
 * One video of the video-list scene: its images and the playlist it plays.
 */
public class VideoItem extends ButtonItem {
    private Image description;
    private int playlist;

    /**
     * The id argument is not stored.
     */
    public VideoItem(int id, int playlist, Image normalImage, Image highlightImage, Image description) {
        super(normalImage, highlightImage);
        this.playlist = playlist;
        this.description = description;
    }

    /**
     * Returns the description image. The normal and highlight images go to ButtonItem.
     */
    public final Image getImage() {
        return description;
    }

    /**
     * This is the playlist attribute as parsed, not the id passed to the constructor.
     */
    public final int getPlaylistId() {
        return playlist;
    }
}
