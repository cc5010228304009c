package org.quanenor;

/**
 * A key menu: redraw, select, hide and highlight are its names for the hooks; selectedRow
 * keeps the resume register.
 */
public abstract class KeyMenu extends KeyMenuBase {
    protected BaseRenderer view;
    protected ResumeRegister selectedRow = new ResumeRegister();

    /**
     * Each hook forwards to its KeyMenu name, and all four of those do nothing by default.
     * select() here is separate from KeyMenuBase.select(int).
     */
    protected void update() {
        redraw();
    }

    protected void redraw() {
    }

    protected void adjustValue() {
        select();
    }

    protected void select() {
    }

    protected void close() {
        hide();
    }

    protected void hide() {
    }

    protected void handleKey(int type, int param) {
        highlight(type, param);
    }

    protected void highlight(int type, int param) {
    }
}
