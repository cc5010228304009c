package org.quanenor;

/**
 * Another name for a focusable item.
 */
public class MenuElement extends SelectableItem {
    /**
     * The four ids after the element's own id name the elements that up, down, left and right move
     * to.
     */
    public MenuElement(int id, int upId, int downId, int leftId, int rightId) {
        super(id, upId, downId, leftId, rightId);
    }
}
