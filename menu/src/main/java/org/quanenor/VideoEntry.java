/*
 * Image pair for one video button that also carries a description image and an index. getImage and
 * getDescriptionImage return the same image, and getPlaylistId and getIndex return the same index.
 */
package org.quanenor;

import java.awt.Image;

public final class VideoEntry extends ImagePair {
    private Image image;
    private int index;

    public VideoEntry(int slot, int index, Image normalImage, Image selectedImage, Image image) {
        super(normalImage, selectedImage);
        this.index = index;
        this.image = image;
    }

    public final Image getImage() {
        return this.image;
    }

    public final Image getDescriptionImage() {
        return this.image;
    }

    public final int getPlaylistId() {
        return this.index;
    }

    public final int getIndex() {
        return this.index;
    }
}
