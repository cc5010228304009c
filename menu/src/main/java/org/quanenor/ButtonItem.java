package org.quanenor;

import java.awt.Image;

/**
 * Another name for a normal and highlighted image pair.
 */
public class ButtonItem extends ImagePair {
    /**
     * Both images go unchanged to ImagePair.
     */
    public ButtonItem(Image normalImage, Image highlightImage) {
        super(normalImage, highlightImage);
    }
}
