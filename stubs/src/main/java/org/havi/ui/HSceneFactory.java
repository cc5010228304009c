// Stand-in for the Blu-ray player's HAVi scene factory: one scene for the whole screen.
package org.havi.ui;

public class HSceneFactory {
	private static final HSceneFactory instance = new HSceneFactory();
	private HScene scene;

	public static HSceneFactory getInstance() {
		return instance;
	}

	public synchronized HScene getDefaultHScene() {
		if (scene == null) {
			scene = new HScene();
		}
		return scene;
	}

	public HScene getFullScreenScene(HGraphicsDevice device) {
		return getDefaultHScene();
	}
}
