package org.quanenor;

import java.awt.Image;

/**
 * Immutable pair of images for one item, normal state and highlighted state; either may be null.
 */
public final class ImagePair {
     public ImagePair(Image normalImage, Image highlightImage) {
         this.normalImage = normalImage;
         this.highlightImage = highlightImage;
     }

     private Image normalImage = null;
     private Image highlightImage = null;

     public final Image getNormalImage() {
         return normalImage;
     }

     public final Image getHighlightImage() {
         return highlightImage;
     }
}
