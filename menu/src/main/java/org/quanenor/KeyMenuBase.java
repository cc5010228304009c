package org.quanenor;

import java.awt.event.KeyEvent;

/**
 * Base of the key menus. onKey turns the arrows and Enter into hooks, and each hook runs down a
 * chain that the menus override under their own names: onUp, moveUp; onDown,
 * moveDown; onLeft, moveLeft, onConfirm; onRight, moveRight, onCancel; onEnter, confirm,
 * adjustValue. show, activate, update draw the menu; exit, dismiss, close hide it; handleAction,
 * buttonClicked, handleKey act on a pressed button's type.
 */
public abstract class KeyMenuBase {
    /**
     * Only select(int) keeps these three equal. GridScene, for example, moves selected alone.
     */
    protected int selected;
    protected int selectedIndex;
    protected int selection;
    protected TimedScreen screen;
    protected TimedScreen list;

    /**
     * Keys other than the four arrows and Enter are ignored.
     */
    public void onKey(int keyCode) {
        switch (keyCode) {
        case KeyEvent.VK_UP:
            onUp();
            break;
        case KeyEvent.VK_DOWN:
            onDown();
            break;
        case KeyEvent.VK_LEFT:
            onLeft();
            break;
        case KeyEvent.VK_RIGHT:
            onRight();
            break;
        case KeyEvent.VK_ENTER:
            onEnter();
            break;
        }
    }

    /**
     * Sets the menu's index (the page of a scenes menu); the item highlight is the page's own.
     */
    public void select(int index) {
        selected = index;
        selectedIndex = index;
        selection = index;
    }

    protected void onUp() {
        moveUp();
    }

    protected void onDown() {
        moveDown();
    }

    protected void onLeft() {
        moveLeft();
    }

    protected void onRight() {
        moveRight();
    }

    protected void onEnter() {
        confirm();
    }

    protected void moveUp() {
    }

    protected void moveDown() {
    }

    /**
     * By default, left ends in onConfirm and right in onCancel. Overriding moveLeft or moveRight
     * cuts that chain.
     */
    protected void moveLeft() {
        onConfirm();
    }

    protected void moveRight() {
        onCancel();
    }

    protected void onConfirm() {
    }

    protected void onCancel() {
    }

    protected void confirm() {
        adjustValue();
    }

    protected void adjustValue() {
    }

    protected void show() {
        activate();
    }

    protected void activate() {
        update();
    }

    protected void update() {
    }

    protected void exit() {
        dismiss();
    }

    protected void dismiss() {
        close();
    }

    protected void close() {
    }

    /**
     * Overriding a middle link skips the ones after it. GridScene overrides buttonClicked, so
     * handleKey is never reached there.
     */
    protected void handleAction(int type, int param) {
        buttonClicked(type, param);
    }

    protected void buttonClicked(int type, int param) {
        handleKey(type, param);
    }

    protected void handleKey(int type, int param) {
    }
}
