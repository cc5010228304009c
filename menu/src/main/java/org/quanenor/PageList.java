/*
 * Turns each child of a configuration node into a page by its mode attribute: mode 0 gives a
 * MenuPage, mode 1 a VideoPage, and other modes are dropped, so a page's list index can differ
 * from its child position.
 */
package org.quanenor;

import java.util.ArrayList;

public final class PageList
{
    private ArrayList pages;

    public PageList(final ConfigNode configNode) {
        this.pages = null;
        this.pages = new ArrayList();

        final Object[] elementArray = configNode.getChildren();

        for (int i = 0; i < elementArray.length; ++i) {
            final ConfigNode child = (ConfigNode)elementArray[i];
            final int mode;
            if ((mode = Integer.parseInt(child.getAttribute("mode"))) == 0) {
                final MenuPage menuPage = new MenuPage(child);
                this.pages.add(menuPage);
            }
            else if (mode == 1) {
                final VideoPage page = new VideoPage(child);
                this.pages.add(page);
            }
        }
    }

    public final MenuPage getPage(final int i) {
        // Indexes at or past the end return null; a negative index reaches ArrayList.get and
        // throws.
        if (i < this.pages.size()) {
            return (MenuPage)this.pages.get(i);
        }
        return null;
    }

    public final int getPageCount() {
        return this.pages.size();
    }
}
