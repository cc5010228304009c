/*
 * Pairs a page number with a title string, so that TitleTable can look the title up.
 */
package org.quanenor;

public final class PageInfo {
   public int pageNumber;
   public String title;
}
