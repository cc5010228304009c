/*
 * Plain mutable pair of an integer code and its text label.
 */
package org.quanenor;

public final class LookupEntry {
   public int code;
   public String label;
}
