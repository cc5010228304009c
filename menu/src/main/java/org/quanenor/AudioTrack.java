/*
 * Holds four integers for one record, each readable through several getters, plus static state for
 * loading images from a base directory through one MediaTracker. initTracker or setScene must run
 * before loadImage or releaseImage, because both use the static tracker, and setBaseDir chooses
 * the folder that names resolve against. Each loaded or registered image adds to a running count
 * and an estimated byte total.
 */
package org.quanenor;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;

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

  public AudioTrack(int x, int y, int width, int height)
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

  public static void setScene(Component scene) {
    initTracker(scene); }

  public static void registerImage(Image image) {
    recordLoad(image); }

  public static void recordLoad(Image image)
  {
    // Four bytes per pixel
    long l = image.getWidth(null) * image.getHeight(null) << 2;

    // For example, a 100 by 50 image adds 1 to loadedCount and 20000 to totalBytes.
    loadedCount += 1L;

    totalBytes += l;
  }

  public static void initTracker(Component scene)
  {
    tracker = new MediaTracker(scene);
    // With baseDir null, new File(null, name) uses the name alone, so names resolve against the
    // current directory until setBaseDir runs.
    baseDir = null;
  }

  public static void setBaseDir(String dir) {
    baseDir = new File(dir);
  }

  public static Image loadImage(String name) {
    try {
      File file = new File(baseDir, name);
      if (!file.exists()) {
        System.err.println("Could not find image " + name);
      }
      else
        System.out.println("Loading " + name);
      Image image = Toolkit.getDefaultToolkit().createImage(file.toString());
      tracker.addImage(image, 0);
      // waitForAll blocks until the image is done, so the width and height are known when
      // recordLoad reads them.
      tracker.waitForAll();
      recordLoad(image);
      return image;
    }
    catch (Exception e) {
      System.out.println("Error Loading Image " + name);
    }return null;
  }

  public static void releaseImage(Image image)
  {
    tracker.removeImage(image);
  }

  public static void resetTracker() {
    tracker = new MediaTracker(null);
  }
}
