package org.quanenor;

import java.awt.event.KeyEvent;

/**
 * A key menu: onEnter draws it, Enter selects (onSelect, select), movePrevious and moveNext
 * are up and down, and onButton acts on a pressed button.
 */
public abstract class ScreenMenu extends KeyMenuBase {
    protected int cursor;
    protected int pageIndex;
    protected MenuBase activeMenu;

    public void onKey(int keyCode) {
        if (keyCode == KeyEvent.VK_ENTER) {
            onSelect();
        } else {
            super.onKey(keyCode);
        }
    }

    public void select(int index) {
        super.select(index);
        cursor = index;
        pageIndex = index;
    }

    protected void show() {
        onEnter();
    }

    protected void onEnter() {
    }

    protected void onSelect() {
        select();
    }

    protected void select() {
    }

    protected void moveUp() {
        movePrevious();
    }

    protected void moveDown() {
        moveNext();
    }

    protected void movePrevious() {
    }

    protected void moveNext() {
    }

    protected void handleKey(int type, int param) {
        onButton(type, param);
    }

    protected void onButton(int type, int param) {
    }
}
