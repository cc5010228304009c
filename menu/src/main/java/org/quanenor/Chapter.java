/*
 * Four integers fixed at construction, readable under two sets of getter names.
 */
package org.quanenor;

public final class Chapter
{
  private int y;
  private int width;
  private int height;
  private int x;

  public Chapter(int x, int y, int width, int height)
  {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  public final int getWidth() {
    return this.width; }

  public final int getY() {
    return this.y; }

  public final int getHeight() {
    return this.height; }

  /**
   * getStreamNumber, getType, getOriginal and getStreamId return x, y, width and height in that
   * order.
   */
  public final int getStreamNumber() {
    return this.x; }

  public final int getType() {
    return this.y; }

  public final int getOriginal() {
    return this.width; }

  public final int getStreamId() {
    return this.height; }

  public final int getX() {
    return this.x;
  }
}
