/*
 * Mutable record of one track: id, type, name, language codes and two images.
 */
package org.quanenor;

import java.awt.Image;

public final class TrackEntry {
   public int id = 0;
   public String name;
   public int langCode;
   public int languageCode;
   public int type;
   public Image normalImage;
   public Image highlightImage;
}
