/*
 * Holds a normal image and its highlighted counterpart for one track item; getImage and
 * getSelectedImage return the same two images as getNormalImage and getHighlightImage.
 */
package org.quanenor;

import java.awt.Image;

public class ImagePair
{
    private Image normalImage;
    private Image highlightImage;

    public ImagePair(Image normalImage, Image highlightImage) {
        this.normalImage = normalImage;
        this.highlightImage = highlightImage;
    }

    public final Image getNormalImage() {
        return normalImage;
    }

    public final Image getHighlightImage() {
        return highlightImage;
    }

    public Image getImage() {
        return normalImage;
    }

    public final Image getSelectedImage() {
        return highlightImage;
    }
}
