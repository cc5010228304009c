package org.quanenor;

/**
 * A focusable item of a page: its id, the ids it moves to, and its state (0 normal, 1
 * highlighted). Painting and clicking run down chains of hooks that the item classes override
 * under their own names: paint, setState, draw; click, press, play, activate, select.
 */
public class SelectableItem {
    private final int id;
    private final int upId;
    private final int downId;
    private final int leftId;
    private final int rightId;
    private int state;

    /**
     * Neighbour ids are fixed here and never change; state starts at 0 until a paint or draw call.
     */
    public SelectableItem(int id, int upId, int downId, int leftId, int rightId) {
        this.id = id;
        this.upId = upId;
        this.downId = downId;
        this.leftId = leftId;
        this.rightId = rightId;
    }

    public final int getId() {
        return id;
    }

    public final int getUpId() {
        return upId;
    }

    public final int getDownId() {
        return downId;
    }

    public final int getLeftId() {
        return leftId;
    }

    public final int getRightId() {
        return rightId;
    }

    public final int getState() {
        return state;
    }

    /**
     * paint, setState and draw only forward the state. An override at any level that does not call
     * super stops the store in draw, and getState then keeps the old value.
     */
    public void paint(int state) {
        setState(state);
    }

    public void setState(int state) {
        draw(state);
    }

    public void draw(int state) {
        this.state = state;
    }

    /**
     * Clicks run down click, press, play, activate, select. The base select does nothing, so an
     * item that overrides none of these ignores clicks.
     */
    public void click() {
        press();
    }

    public void press() {
        play();
    }

    public void play() {
        activate();
    }

    public void activate() {
        select();
    }

    public void select() {
    }
}
