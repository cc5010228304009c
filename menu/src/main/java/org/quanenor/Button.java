package org.quanenor;

import java.awt.Image;

/**
 * Another name for an image button: its type is the index passed on when it is pressed.
 */
public class Button extends ImageItem {
    public Button(int id, int upId, int downId, int leftId, int rightId) {
        super(id, upId, downId, leftId, rightId);
    }

    /**
     * The type is stored as the item's index.
     */
    public final void setType(int type) {
        setIndex(type);
    }

    /**
     * setRegion, setup and load are interchangeable: each passes all six arguments unchanged to
     * setImage.
     */
    public final void setRegion(Image background, String path, int x, int y, int width, int height) {
        setImage(background, path, x, y, width, height);
    }

    public final void setup(Image background, String path, int x, int y, int width, int height) {
        setImage(background, path, x, y, width, height);
    }

    public final void load(Image background, String path, int x, int y, int width, int height) {
        setImage(background, path, x, y, width, height);
    }
}
