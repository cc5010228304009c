package org.quanenor;

import java.util.ArrayList;

/**
 * The scene pages in config order: mode 0 builds a page, mode 1 an info page, other modes are
 * dropped.
 */
public final class PlaylistGroup {
    /**
     * Positions count only kept pages, so a dropped mode shifts every later page down by one.
     */
    private ArrayList pages = new ArrayList();

    public PlaylistGroup(XmlNode node) {
        Object[] children = node.getChildren();
        for (int i = 0; i < children.length; i++) {
            XmlNode child = (XmlNode) children[i];
            // Every child needs a numeric mode attribute; otherwise parseInt throws and no group
            // is built.
            int mode = Integer.parseInt(child.getAttribute("mode"));
            if (mode == 0) {
                pages.add(new Menu(child));
            } else if (mode == 1) {
                pages.add(new InfoMenu(child));
            }
        }
    }

    /**
     * Index is a list position; past the end gives null.
     */
    public final Menu get(int index) {
        // A negative index is not caught here and makes the list throw.
        return index < pages.size() ? (Menu) pages.get(index) : null;
    }

    public final int size() {
        return pages.size();
    }
}
