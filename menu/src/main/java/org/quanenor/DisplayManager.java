/*
 * Owns the single HAVi scene and the on-screen Graphics2D that all drawing here goes through, both
 * held in static fields. initScene reserves the default graphics device, asks for a configuration
 * at the given size and stores the default scene. showScene then makes the scene visible and opens
 * the graphics that drawImage, clearArea and the clip setters use, until hideScene disposes it.
 * markFrameStart and endFrame pace drawing to a fixed per-frame budget.
 */
package org.quanenor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyListener;

import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HScreen;

public final class DisplayManager {
    /**
     * Set by initScene and cleared by disposeScene; every other scene call needs it set.
     */
    private static HScene scene;
    /**
     * Non-null only between showScene and hideScene, so drawing and clipping calls must fall
     * inside that window.
     */
    private static Graphics2D graphics;
    private static long frameStartMillis;
    private static long lastFrameMillis = 0L;
    private static final Color transparent = new Color(0, 0, 0, 0);

    public static void initScene(int width, int height) throws Exception {
        final HScreen defaultHScreen = HScreen.getDefaultHScreen();
        final HGraphicsDevice defaultHGraphicsDevice = defaultHScreen.getDefaultHGraphicsDevice();
        final HGraphicsConfigTemplate hGraphicsConfigTemplate = new HGraphicsConfigTemplate();
        defaultHGraphicsDevice.reserveDevice(new DeviceReservation());
        // Sets a size preference of width by height on the template; getBestConfiguration then
        // picks the device's closest match.
        hGraphicsConfigTemplate.setPreference(8, new Dimension(width, height), 1);
        defaultHGraphicsDevice.setGraphicsConfiguration(defaultHGraphicsDevice.getBestConfiguration(hGraphicsConfigTemplate));
        final HScene defaultHScene = HSceneFactory.getInstance().getDefaultHScene();
        defaultHScene.setBackground(transparent);
        DisplayManager.scene = defaultHScene;
        Assets.setScene(defaultHScene);
    }

    public static void disposeScene() {
        scene.setVisible(false);
        scene.dispose();
        scene = null;
    }

    public static void showScene() {
        scene.setVisible(true);
        scene.requestFocus();
        graphics = (Graphics2D)scene.getGraphics();
        // Src compositing replaces destination pixels, alpha included, instead of blending, so
        // drawing transparent pixels erases what was there.
        graphics.setComposite(AlphaComposite.Src);
    }

    public static void hideScene() {
        graphics.dispose();
        graphics = null;
        scene.setVisible(false);
    }

    public static void addKeyListener(final KeyListener keyListener) {
        scene.addKeyListener(keyListener);
    }

    public static void removeKeyListener(final KeyListener keyListener) {
        scene.removeKeyListener(keyListener);
    }

    public static Image createImage(final int width, final int height) {
        final Image image = scene.createImage(width, height);
        // Each off-screen image is registered with Assets as well as returned.
        Assets.registerImage(image);
        return image;
    }

    public static Graphics2D beginDrawing(final Image image) {
        // Off-screen images get the same Src compositing as the screen, on a fresh context for
        // that image.
        final Graphics2D graphics = (Graphics2D)image.getGraphics();
        graphics.setComposite(AlphaComposite.Src);
        return graphics;
    }

    public static void drawImage(final Image image, final int dx1, final int dy1, final int dx2, final int dy2, final int sx1, final int sy1, final int sx2, final int sy2) {
        graphics.drawImage(image, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
    }

    public static void clearArea(final int x, final int y, final int width, final int height) {
        graphics.clearRect(x, y, width, height);
    }

    /**
     * Both setUpdateArea and beginDrawing(Rectangle) just set the screen clip, so later draws
     * touch only that rectangle.
     */
    public static void setUpdateArea(final Rectangle rect) {
        setClip(rect);
    }

    public static void beginDrawing(final Rectangle rect) {
        setClip(rect);
    }

    public static void setClip(final Rectangle rect) {
        graphics.setClip(rect);
    }

    public static void markFrameStart() {
        frameStartMillis = System.currentTimeMillis();
    }

    /**
     * Sleeps away what is left of the 41 ms budget: a frame that took 30 ms since markFrameStart
     * sleeps 11 ms, while a 50 ms frame does not sleep; either way the measured time without sleep
     * is recorded and returned.
     */
    public static long endFrame() {
        final long frameBudget = 41L; // 24 fps target
        final long elapsed = System.currentTimeMillis() - frameStartMillis;
        final long remaining = frameBudget - elapsed;
        lastFrameMillis = elapsed;
        if (remaining > 0L) {
            sleepFor(remaining);
        }
        return elapsed;
    }

    public static void syncToolkit() {
        // Flushes pending drawing through to the display.
        Toolkit.getDefaultToolkit().sync();
    }

    private static void sleepFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            return;
        }
    }

    public static long getLastFrameMillis() {
        return lastFrameMillis;
    }
}
