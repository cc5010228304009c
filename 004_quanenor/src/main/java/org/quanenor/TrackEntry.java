package org.quanenor;

import java.awt.Image;

/**
 * Plain data for one audio or subtitle track as read from XML.
 */
public final class TrackEntry {
    public int id = 0;
    public String name = null;
    public int languageCode = 0;
    public int type = 0;
    public Image normalImage = null;
    public Image highlightImage = null;
}
