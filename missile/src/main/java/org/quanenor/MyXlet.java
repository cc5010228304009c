/*
 * initXlet builds the game Screen, sizes it to the default HScene, shows the scene and gives the
 * Screen key focus. The other lifecycle methods do nothing.
 */
package org.quanenor;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

/**
 * Puts the game Screen on the default HScene.
 */
public class MyXlet implements Xlet {
	private HScene scene;

	public void initXlet(XletContext context) {
		scene = HSceneFactory.getInstance().getDefaultHScene();
		Screen screen = new Screen(context);
		screen.setBounds(scene.getBounds());
		scene.add(screen);
		scene.setVisible(true);
		// Focus is requested after the scene is made visible, so that key events reach the Screen.
		screen.requestFocus();
	}

	public void startXlet() {
	}

	public void pauseXlet() {
	}

	public void destroyXlet(boolean unconditional) {
	}
}
