package org.quanenor;

import org.w3c.dom.Element;

/**
 * Another name for an XML element; the parser makes every element one of these.
 */
public class XmlNode extends ConfigNode {
    /**
     * The constructor is package-private, so only code in this package creates nodes.
     */
    XmlNode(Element element) {
        super(element);
    }
}
