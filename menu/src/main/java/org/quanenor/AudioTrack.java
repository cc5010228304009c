package org.quanenor;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;

/**
 * Track rectangle plus static image loading helpers shared by every caller, with a single tracker
 * and base directory.
 */
public class AudioTrack
{
  private int y;
  private int width;
  private int height;
  private int x;
  private static MediaTracker tracker;
  private static File baseDir;
  private static long loadedCount;
  private static long totalBytes;
  public static Image lastImage = null;

  public AudioTrack(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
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

  public final int getX() {
    return this.x;
  }

  public final int getStreamNumber() {
    return this.x; }

  public final int getChannels() {
    return this.y; }

  public final int getLanguageCode() {
    return this.y; }

  public final int getName() {
    return this.y; }

  public final int getOriginal() {
    return this.width; }

  public final int getOrder() {
    return this.width; }

  public int getStreamId() {
    return this.height; }

  public final int getPlayerIndex() {
    return this.height; }

  public final int getLangCode() {
    return this.height; }

  public static void setScene(Component paramComponent) {
    initTracker(paramComponent); }

  public static void registerImage(Image paramImage) {
    recordLoad(paramImage); }

  public static void recordLoad(Image paramImage)
  {
    // Four bytes per pixel
    long l = paramImage.getWidth(null) * paramImage.getHeight(null) << 2;

    loadedCount += 1L;

    totalBytes += l;
  }

  /**
   * This resets the base directory, so setBaseDir must be called after it.
   */
  public static void initTracker(Component paramComponent)
  {
    tracker = new MediaTracker(paramComponent);
    baseDir = null;
  }

  public static void setBaseDir(String paramString) {
    baseDir = new File(paramString);
  }

  public static Image loadImage(String paramString) {
    try {
      File localFile = new File(baseDir, paramString);
      // A missing file is only reported; loading still goes ahead.
      if (!localFile.exists()) {
        System.err.println("Could not find image " + paramString);
      }
      else
        System.out.println("Loading " + paramString);
      Image localImage = Toolkit.getDefaultToolkit().createImage(localFile.toString());
      tracker.addImage(localImage, 0);
      // Blocks until every image ever added to this tracker has loaded, not only this one.
      tracker.waitForAll();
      recordLoad(localImage);
      return localImage;
    }
    catch (Exception localException) {
      System.out.println("Error Loading Image " + paramString);
    }return null;
  }

  public static void releaseImage(Image paramImage)
  {
    tracker.removeImage(paramImage);
  }

  public static void resetTracker() {
    // Drops all tracked images. The null component makes the tracker unusable for loading until
    // initTracker is called again.
    tracker = new MediaTracker(null);
  }
}
