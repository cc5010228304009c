package org.quanenor;

import org.w3c.dom.Element;

/**
 * Another name for an XML element.
 */
public class ConfigNode extends XmlElement {
    /**
     * Package-private, so only code in org.quanenor can create one.
     */
    ConfigNode(Element element) {
        super(element);
    }
}
