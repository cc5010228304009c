package org.quanenor;

/**
 * Another name for a focusable item; its Y and video id are its id.
 */
public class Item extends MenuElement {
    public Item(int id, int upId, int downId, int leftId, int rightId) {
        super(id, upId, downId, leftId, rightId);
    }

    /**
     * getY and getVideoId both return getId, so the three always agree.
     */
    public final int getY() {
        return getId();
    }

    public final int getVideoId() {
        return getId();
    }
}
