package org.quanenor;

import java.io.BufferedReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

/**
 * Reads a whole XML document with the JDK's parser and returns its root element.
 */
public class XmlParser {
    /**
     * Each call builds a new factory and builder. Malformed input throws out of parse, and the
     * reader is not closed here.
     */
    public XmlNode parse(BufferedReader reader) throws Exception {
        return new XmlNode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(reader)).getDocumentElement());
    }
}
