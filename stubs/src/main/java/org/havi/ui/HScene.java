// Stand-in for the Blu-ray player's HAVi scene: an AWT container of 1920x1080 with no layout,
// shown in a window of the same size.
package org.havi.ui;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;

public class HScene extends Container {
	private final Frame window = new Frame("BD-J") {
		public void update(Graphics g) {
			paint(g); // no clearing between frames
		}
	};

	HScene() {
		setLayout(null);
		setBounds(0, 0, 1920, 1080);
		window.setUndecorated(true);
		window.setBackground(java.awt.Color.BLACK);
		window.setLayout(null);
		window.setBounds(0, 0, 1920, 1080);
		window.add(this);
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		window.setVisible(visible);
	}

	public void update(Graphics g) {
		paint(g);
	}

	public void dispose() {
		window.dispose();
	}
}
