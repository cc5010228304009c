package org.quanenor;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One element of a parsed XML file: its name, attributes and child elements.
 */
public class XmlElement {
    private final Element element;

    XmlElement(Element element) {
        this.element = element;
    }

    public final String getName() {
        return element.getTagName();
    }

    /**
     * Null when the attribute is absent.
     */
    public final String getAttribute(String name) {
        // DOM getAttribute cannot tell an absent attribute from an empty one. hasAttribute makes
        // an absent attribute give null.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * The child elements in document order, each an XmlNode.
     */
    public final Object[] getChildren() {
        ArrayList children = new ArrayList();
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Text, comment and other non-element nodes are skipped, so whitespace between tags
            // never becomes a child.
            if (n instanceof Element) {
                children.add(new XmlNode((Element) n));
            }
        }
        return children.toArray();
    }
}
