/*
 * Holds the single HAVi scene and its drawing context in static fields and wraps the calls the
 * menus make on them. initScreen must run first: it reserves the default graphics device, asks for
 * the best configuration at the given resolution and takes the default scene. showScene makes the
 * scene visible, takes focus and opens the Graphics2D used by drawImage, clearRect and setClip.
 * hideScene disposes that context, so those three calls only work between showScene and hideScene.
 * markFrameStart and endFrame pace animation frames.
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

public final class Screen {
    private static HScene scene = null;
    private static Graphics2D graphics = null;
    private static long frameStart = 0;
    private static long lastFrameDuration = 0;
    public static void initScreen(int resX, int resY) throws Exception	{
        HScreen screen = HScreen.getDefaultHScreen();
        HGraphicsDevice device = screen.getDefaultHGraphicsDevice();
        HGraphicsConfigTemplate template = new HGraphicsConfigTemplate ();
        ResourceReleaseHandler resourceHandler = new ResourceReleaseHandler();

        // The device has to be reserved before its configuration may be changed; the handler
        // agrees to any later release request.
        device.reserveDevice(resourceHandler);
        // preference 8 is the pixel resolution, priority 1 marks it as required
        template.setPreference(8, new Dimension(resX, resY), 1);
        device.setGraphicsConfiguration(device.getBestConfiguration ( template ));
        
        HScene hscene = HSceneFactory.getInstance().getDefaultHScene(); 
        hscene.setBackground(clearColor);
        scene = hscene;
        // AudioTrack gets the scene, which it presumably uses for image work, since createImage
        // also registers images there.
        AudioTrack.setScene(scene);
    }

    public static void releaseScene() {
        scene.setVisible(false);
        scene.dispose();
        scene = null;
    }

    public static void showScene() {
        scene.setVisible(true);
        scene.requestFocus();
        graphics = (Graphics2D) scene.getGraphics();
        // The Src composite makes drawn pixels, alpha included, replace what lies beneath instead
        // of blending over it.
        graphics.setComposite(AlphaComposite.Src);
    }
    
    public static void hideScene() {
        // After this the static context is null, so drawing calls need another showScene first.
        graphics.dispose();
        graphics = null;
        scene.setVisible(false);
    }

    public static void addKeyListener(KeyListener listener) {
        scene.addKeyListener(listener);
    }
    
    public static void removeKeyListener(KeyListener listener) {
        scene.removeKeyListener(listener);
    }

    public static Image createImage(int width, int height) {
        // Images are created by the scene, so initScreen must have run.
        Image image = scene.createImage(width, height);
        AudioTrack.registerImage(image);
        return image;
    }

    public static Graphics2D getImageGraphics(Image image) {
        // Each call returns a new context set to Src; it is not kept in this class.
        Graphics2D graphics = (Graphics2D) image.getGraphics();
        graphics.setComposite(AlphaComposite.Src);
        return graphics;
    }

    public static void drawImage(Image image, int xd1, int yd1, int xd2, int yd2, int xs1, int ys1, int xs2, int ys2) {
        // The first four coordinates are the destination corners and the last four the source
        // corners; a source of a different size is scaled to fit.
        graphics.drawImage(image, xd1, yd1, xd2, yd2, xs1, ys1, xs2, ys2, null);
    }

    public static void clearRect(int x, int y, int width, int height) {
        graphics.clearRect(x, y, width, height);
    }

    public static void setClip(Rectangle clip) {
        graphics.setClip(clip);
    }

    /**
     * Fully transparent black. Static fields are set in text order before any static method can
     * run, so initScreen sees this value.
     */
    private static final Color clearColor = new Color(0, 0, 0, 0);

    public static void markFrameStart() {
        frameStart = System.currentTimeMillis();
    }

    public static long endFrame() {
        long frameEnd = System.currentTimeMillis();
        long frameTime = frameEnd - frameStart;

        // The target is 41 ms per frame. A 30 ms frame sleeps 11 ms more, while a 50 ms frame gets
        // no sleep and 50 is returned.
        final long desiredFrameTime = 41;
        long requiredDelay = desiredFrameTime - frameTime;
        lastFrameDuration = frameTime;
        
        if (requiredDelay > 0) {
            sleep(requiredDelay);
        }
        return frameTime;
    }

    public static void flush() {
        Toolkit.getDefaultToolkit().sync();
    }

    private static void sleep(long millis) {
        try {
            // An interrupt ends the wait early and is otherwise ignored.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    public static long getLastFrameDuration() {
        return lastFrameDuration;
    }
}
