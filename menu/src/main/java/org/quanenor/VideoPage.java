package org.quanenor;

/**
 * Another name for an info page.
 */
public class VideoPage extends InfoMenu {
    public VideoPage(ConfigNode node) {
        // The cast throws ClassCastException unless the node is an XmlNode.
        super((XmlNode) node);
    }
}
