/*
 * Routes remote-control keys and menu commands among KeyMenuBase screens held in static fields.
 * The constructor picks which menus exist from AppConfig.menuMode and prepares the drawing image,
 * and it must run before any static show method, because those use the menus it creates.
 * currentMenu decides where keyPressed and dispatchKey send input. The show methods switch it, and
 * previousMenu holds the menu that was active before suspendMenu or the setup, audio and subtitle
 * show methods. Many public methods are one-line aliases of showTopMenu, showSetupMenu,
 * useSetupMenu, showAudioMenu or showSubtitleMenu.
 */
package org.quanenor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.tv.service.SIManager;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.xlet.XletContext;

import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;
import org.havi.ui.event.HRcEvent;

public class Player implements KeyListener {
	private static MediaListener overlay;
	private static XletContext xletContext;
	public static StreamSession session;
	private static KeyMenuBase topMenu;
	private static KeyMenuBase setupMenu;
	private static KeyMenuBase subtitleMenu;
	private static KeyMenuBase scenesMenu;
	private static KeyMenuBase audioMenu;
	private static KeyMenuBase currentMenu = null;
	private static KeyMenuBase previousMenu = null;
	private static boolean menuOpen = false;
	private static Class playerClass;

	public Player(XletContext context) {
		// Assigning a static field through this means every Player shares one context, the last
		// one passed in, which jumpToTopMenu uses.
		this.xletContext = context;
		overlay = new MediaListener();
		session = new StreamSession();

		// In mode 1 only topMenu is created; the setup, subtitle, scenes and audio fields stay
		// null, so only top-menu methods can be used.
		if (AppConfig.menuMode == 1) {
			topMenu = new GridScene();
		} else if (AppConfig.menuMode == 2) {
			topMenu = new MenuScreen();
			setupMenu = new MenuScene();
			subtitleMenu = new TrackMenu();
			scenesMenu = new GridScene();
			audioMenu = new ListController();
		} else {
			topMenu = new MenuScreen();
			setupMenu = new MenuScene();
			subtitleMenu = new TrackMenu();
			scenesMenu = new PlaylistScene();
			audioMenu = new ListController();
		}

		new ResourceLoader();

		Gfx.setScreenSize(AppConfig.resolutionX, AppConfig.resolutionY);
		int width = AppConfig.resolutionX;
		// The overlay image spans the full configured width but has a fixed height of 230.
		int height = 230;
		ImageLoader.image = Display.createImage(width, height);
		Display.beginDraw(ImageLoader.image);
	}

	public static void resetMenus() {
		topMenu = null;
		setupMenu = null;
		subtitleMenu = null;
		scenesMenu = null;
		audioMenu = null;
	}

	public static void suspendMenu() {
		// Saves the active menu and clears it, so keyPressed and dispatchKey drop input until
		// resumeMenu restores it.
		previousMenu = currentMenu;
		currentMenu = null;
	}

	public static void resumeMenu() {
		// Restores the last saved menu. If a show method has overwritten previousMenu since
		// suspendMenu ran, that newer value is restored instead.
		currentMenu = previousMenu;
	}

	public void keyPressed(KeyEvent e) {
		// The popup menu key is never passed on to a menu; every other key goes to the current
		// menu, or is dropped when no menu has focus.
		if (e.getKeyCode() != HRcEvent.VK_POPUP_MENU) {
			if (currentMenu != null) {
				currentMenu.onKey(e.getKeyCode());
			}
		}
	}

	public static void updateStreams(int[] info) {
		session.update(info);
		session.activate();
	}

	public static boolean isMenuOpen() {
		return menuOpen;
	}

	public static void setMenuOpen(boolean b) {
		menuOpen = b;
	}

	public static MediaListener getOverlay() {
		return overlay;
	}

	public static StreamSession getSession() {
		return session;
	}

	public static void closeMainMenu() {
		System.out.println("closeMainMenu !!!!!");
		currentMenu = null;
		// currentMenu is cleared before exit runs, so no keys are routed while the top menu
		// closes.
		topMenu.exit();
		menuOpen = false;
	}

	public static void refreshCurrentMenu() {
		if (currentMenu != null) { currentMenu.exit(); }
	}

	public static void showTopMenu() {
		Log.begin();
		Log.print(Player.class, "showTopMenu()");
		// Each call resets the top menu's selection to 1 before drawing it, and only this method
		// sets menuOpen to true.
		topMenu.select(1);
		topMenu.show();
		menuOpen = true;
		currentMenu = topMenu;
	}

	public static void showScenesMenu() {
		Log.begin();
		Log.print(Player.class, "showScenesMenu()");
		scenesMenu.select(0);
		scenesMenu.show();
		currentMenu = scenesMenu;
	}

	public static void useSetupMenu() {
		Log.begin();
		Log.print(Player.class, "useSetupMenu()");
		currentMenu = setupMenu;
		setupMenu.show();
	}

	public static void showSetupMenu() {
		Log.begin();
		Log.print(Player.class, "showSetupMenu()");
		// Focus goes to audio if there are audio tracks, else to subtitles if there are subtitle
		// tracks, else to setup. Setup is always shown, and the audio and subtitle menus are drawn
		// only when they have tracks. For example, 0 audio and 2 subtitle tracks gives focus to
		// subtitleMenu and shows setup plus subtitles.
		previousMenu = currentMenu;
		if (AppConfig.getInstance().getSetupMenu().getAudioCount() > 0) {
			currentMenu = audioMenu;
		} else if (AppConfig.getInstance().getSetupMenu().getSubtitleCount() > 0) {
			currentMenu = subtitleMenu;
		} else {
			currentMenu = setupMenu;
		}
		setupMenu.select(1);
		setupMenu.show();
		if (AppConfig.getInstance().getSetupMenu().getAudioCount() > 0) {
			audioMenu.show();
		}
		if (AppConfig.getInstance().getSetupMenu().getSubtitleCount() > 0) {
			subtitleMenu.show();
		}
	}

	public static void showAudioMenu() {
		previousMenu = currentMenu;
		// Focus moves to audioMenu whether or not it is drawn; it is shown only when at least one
		// audio track exists.
		currentMenu = audioMenu;
		if (AppConfig.getInstance().getSetupMenu().getAudioCount() > 0) {
			audioMenu.show();
		}
		Log.begin();
		Log.print(Player.class, "showAudioMenu()");
	}

	public static void showSubtitleMenu() {
		previousMenu = currentMenu;
		currentMenu = subtitleMenu;
		if (AppConfig.getInstance().getSetupMenu().getSubtitleCount() > 0) {
			subtitleMenu.show();
		}
		Log.begin();
		Log.print(Player.class, "showSubtitleMenu()");
	}

	public static void exitMenu() {
		showTopMenu();
	}

	public static void showRootMenu() {
		showTopMenu();
	}

	public static void openSceneMenu() {
		showScenesMenu();
	}

	public static void openSetupMenu() {
		showSetupMenu();
	}

	public static void closeMenus() {
		useSetupMenu();
	}

	public static void closeSetupMenu() {
		useSetupMenu();
	}

	public static void openAudioMenu() {
		showAudioMenu();
	}

	public static void reopenMenu() {
		showAudioMenu();
	}

	public static void openSubtitleMenu() {
		showSubtitleMenu();
	}

	public static boolean isCurrentMenu(KeyMenuBase menu) {
		// A null current menu never matches, even when the argument is also null.
		if (currentMenu == null) {
			return false;
		} else if (currentMenu == menu) {
			return true;
		} else {
			return false;
		}
	}

	public static void dispatchKey(int key, int data) {
		if (currentMenu != null) {
			currentMenu.handleAction(key, data);
		}
	}

	public static void restoreTopMenu() {
		currentMenu = topMenu;
	}

	public static void jumpToTopMenu() {
		Log.begin();
		Log.print(MenuTo.class, "jumpToTopMenu()");
		try {
			ServiceContextFactory contextFactory = ServiceContextFactory.getInstance();
			TitleContext titleContext = (TitleContext) contextFactory.getServiceContext(xletContext);
			SIManager siManager = SIManager.createInstance();
			// Any failure while looking up or selecting this title is caught and only printed, so
			// the caller is not told.
			BDLocator lc = new BDLocator("bd://0");
			Title title = (Title) siManager.getService(lc);
			titleContext.select(title);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -------- scenes menu

	public static void selectScene(int index) {
		currentMenu = scenesMenu;
		// Converts a 1-based scene index into a page: with sceneCapacity 6, scenes 1 to 6 give
		// page 0 and scene 7 gives page 1.
		int current = (index - 1) / AppConfig.sceneCapacity;
		scenesMenu.select(current);
		scenesMenu.show();
	}

	// ------- pop menu

	public static void goBack() {
		// From the audio or subtitle menu, going back rebuilds the whole setup view through
		// showSetupMenu, and any other menu is shown again. With no current menu, nothing happens.
		if (currentMenu != null) {
			if (currentMenu == audioMenu || currentMenu == subtitleMenu) {
				showSetupMenu();
				return;
			}
			currentMenu.show();
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}
}
