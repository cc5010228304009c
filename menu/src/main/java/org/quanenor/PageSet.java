/*
 * Turns every child of the root XML element into a Page, keeps document order, and returns pages
 * by position.
 */
package org.quanenor;

import java.util.ArrayList;

public final class PageSet {
    private ArrayList pages = null;

    public PageSet(XmlElement rootNode) {
        pages = new ArrayList();
        Object[] xmlPages = rootNode.getChildren();
        for (int i = 0; i < xmlPages.length; i++) {
            XmlElement pageNode = (XmlElement) xmlPages[i];
            Page page = new Page(pageNode);
            pages.add(page);  
        }
    }

    public final Page getPage(int index) {
        // Positions at or past the size return null; a negative index goes to ArrayList.get, which
        // throws.
        if (index < pages.size()) {
            return (Page) pages.get(index);
        } else {
            return null;
        }
    }

    public final int getPageCount() {
        return pages.size();
    }
}
