package org.quanenor;

/**
 * Plain immutable rectangle holding x, y, width and height.
 */
public final class Chapter
{
  private int y;
  private int width;
  private int height;
  private int x;

  public Chapter(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    this.x = paramInt1;
    this.y = paramInt2;
    this.width = paramInt3;
    this.height = paramInt4;
  }

  public final int getWidth() {
    return this.width; }

  public final int getY() {
    return this.y; }

  public final int getHeight() {
    return this.height; }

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
