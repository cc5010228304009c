/*
 * Wraps the HAVi scene that the menu draws on. init reserves the default graphics device, asks for
 * a configuration of the given size and takes the default HScene. show makes the scene visible and
 * caches one screen Graphics2D, which drawImage, clearArea and setClip all use until hide disposes
 * it. startFrame and endFrame pace a drawing loop to a fixed time budget, and release undoes init.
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

public final class Display
{
    private static HScene scene;
    private static Graphics2D graphics;

    private static long frameStart;
    private static long lastFrameTime = 0;

    /**
     * Alpha is 0, so the scene background is fully transparent.
     */
    private static final Color background = new Color(0, 0, 0, 0);

    public static void init(int width, int height) throws Exception
   	{
        HScreen screen = HScreen.getDefaultHScreen();
        HGraphicsDevice graphics = screen.getDefaultHGraphicsDevice();
        HGraphicsConfigTemplate template = new HGraphicsConfigTemplate();

        DeviceListener listener = new DeviceListener();
        // The device is reserved before setGraphicsConfiguration below changes its configuration.
        graphics.reserveDevice(listener);

        template.setPreference(8,
            new Dimension(width, height),
            1);

        graphics.setGraphicsConfiguration(graphics.getBestConfiguration(template));

        HScene scene = HSceneFactory.getInstance().getDefaultHScene();
        scene.setBackground(background);

        Display.scene = scene;

        ImageLoader.register(scene);

	}

    public static void release()
    {
        scene.setVisible(false);
        scene.dispose();
        // Drops the reservation taken in init. Because scene is set to null, init must run again
        // before any other method here is used.
        HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().releaseDevice();
        scene = null;
    }

    public static void show()
    {
        scene.setVisible(true);
        scene.requestFocus();
        // The drawing methods below use this one cached context, so they may be called only
        // between show and hide.
        graphics = (Graphics2D)scene.getGraphics();
        // Src makes each draw replace the destination pixels, alpha included, instead of blending
        // over them.
        graphics.setComposite(AlphaComposite.Src);
    }

    public static void hide()
    {
        graphics.dispose();
        graphics = null;

        scene.setVisible(false);
    }

    public static void addKeyListener(KeyListener listener)
    {
        scene.addKeyListener(listener);
    }

    public static void removeKeyListener(KeyListener listener)
    {
        scene.removeKeyListener(listener);
    }

    public static Image createImage(int width, int height)
    {
        final Image image = scene.createImage(width, height);
        ImageLoader.track(image);
        return image;
    }

    public static Graphics2D beginDraw(Image image)
    {
        Graphics2D g = (Graphics2D)image.getGraphics();
        // Applies the same replace-not-blend rule when drawing into an off-screen image.
        g.setComposite(AlphaComposite.Src);
        return g;
    }

    public static void drawImage(Image image,
                                 int sx1, int sy1, int sx2, int sy2,
                                 int dx1, int dy1, int dx2, int dy2)
    {
        graphics.drawImage(image, sx1, sy1, sx2, sy2, dx1, dy1, dx2, dy2, null);
    }

    public static void clearArea(int x, int y, int width, int height)
    {
        graphics.clearRect(x, y, width, height);
    }

    public static void setClip(Rectangle clip)
    {
        graphics.setClip(clip);
    }

    public static void startFrame()
    {
        frameStart = System.currentTimeMillis();
    }

    public static long endFrame()
    {
        // 41 ms per frame, about 24 frames per second
        long frameBudget = 41L;
        // Measures the time this frame's work took since startFrame. For example, 15 ms used
        // leaves 26 ms to sleep, while 50 ms used means no sleep at all.
        long currentUsed = System.currentTimeMillis() - frameStart;

        long remaining = (frameBudget - currentUsed);

        // Records only the work time, not the sleep that follows it.
        lastFrameTime = currentUsed;
        if (remaining > 0)
            sleepFor(remaining);

        return currentUsed;
    }

    public static void sync()
    {
        // Flushes pending drawing through the AWT toolkit.
        Toolkit.getDefaultToolkit().sync();
    }

    private static void sleepFor(long millis)
    {
        try
        {
            // An interrupt ends the sleep early and is swallowed, so that frame comes out shorter
            // than the budget.
            Thread.sleep(millis);
        }
        catch (InterruptedException e)
        {
            // ignore check when sleep
        }
    }

    public static long getLastFrameTime()
    {
        return lastFrameTime;
    }
}
