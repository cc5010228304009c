// Stand-in for the Blu-ray player: loads one xlet from a disc folder on this machine and plays
// the player's part, no more. Usage: Launcher <xlet class> <disc folder>
package player;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;

import org.dvb.event.EventManager;
import org.dvb.event.UserEvent;
import org.havi.ui.HSceneFactory;

public class Launcher {
	public static void main(String[] args) throws Exception {
		launch(args[0], new File(args.length > 1 ? args[1] : "."));
	}

	/** Sets the player's roots, creates the xlet and calls initXlet then startXlet on a thread of its own. */
	public static Xlet launch(String xletClass, File disc) throws Exception {
		String tmp = System.getProperty("java.io.tmpdir");
		root("bluray.vfs.root", disc);
		root("dvb.persistent.root", new File(tmp, "bdj-persistent"));
		new File(System.getProperty("dvb.persistent.root"), "1/1").mkdirs(); // this xlet's storage: org 1, app 1
		root("bluray.bindingunit.root", new File(tmp, "bdj-bindingunit"));
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(e -> {
			if (e.getKeyCode() >= KeyEvent.VK_F1 && e.getKeyCode() <= KeyEvent.VK_F4) {
				e.setKeyCode(403 + e.getKeyCode() - KeyEvent.VK_F1);
			} else if (e.getKeyCode() == KeyEvent.VK_F5) {
				e.setKeyCode(461);
			}
			if (e.getID() != KeyEvent.KEY_TYPED) {
				EventManager.getInstance().dispatch(new UserEvent(e.getSource(), e.getID(), e.getKeyCode()));
			}
			return false;
		});
		final Xlet xlet = (Xlet) Class.forName(xletClass).getDeclaredConstructor().newInstance();
		final XletContext context = key -> "dvb.org.id".equals(key) || "dvb.app.id".equals(key) ? "1" : null;
		Thread life = new Thread(() -> {
			try {
				xlet.initXlet(context);
				xlet.startXlet();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, "xlet");
		life.start();
		return xlet;
	}

	private static void root(String name, File dir) {
		if (System.getProperty(name) == null) {
			dir.mkdirs();
			System.setProperty(name, dir.getAbsolutePath());
		}
	}

	private static final java.util.List<String> record = new java.util.ArrayList<String>();

	/** Prints one line of what the player did and keeps it for a test to read. */
	public static void record(String line) {
		System.out.println("[player] " + line);
		synchronized (record) {
			record.add(line);
		}
	}

	/** The lines recorded so far. */
	public static java.util.List<String> record() {
		synchronized (record) {
			return new java.util.ArrayList<String>(record);
		}
	}

	/** Posts a key press or release to the focused component, as the window does for a real key. */
	public static void key(int id, int code) {
		Component target = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		for (int i = 0; target == null && i < 100; i++) { // the window may still be taking the focus
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				break;
			}
			target = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		}
		if (target == null) {
			target = HSceneFactory.getInstance().getDefaultHScene();
		}
		EventQueue queue = target.getToolkit().getSystemEventQueue();
		queue.postEvent(new KeyEvent(target, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}
}
