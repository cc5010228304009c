/*
 * A single shared config object whose three getters all return the same instance. Each page getter
 * builds its page from a named config node on first use and returns that same page afterwards.
 * getPage and getPanel are further names for the track selection page.
 */
package org.quanenor;

/**
 * Another name for the config: the same file and values, with its pages built from it when first
 * asked for.
 */
public class AppContext extends AppConfig {
    /**
     * getInstance, getPanelController and getScreen all return this one object.
     */
    private static final AppContext context = new AppContext();
    private MenuPage menuPage;
    private PageList pageList;
    private TrackSelectionPage trackSelectionPage;
    private SceneLoader sceneLoader;

    public static AppContext getInstance() {
        return context;
    }

    public static AppContext getPanelController() {
        return context;
    }

    public static AppContext getScreen() {
        return context;
    }

    /**
     * Built once from the "root" node; later calls return the cached page.
     */
    public final MenuPage getMenuPage() {
        if (menuPage == null) {
            menuPage = new MenuPage(AppConfig.getInstance().getNode("root"));
        }
        return menuPage;
    }

    public final PageList getPageList() {
        if (pageList == null) {
            pageList = new PageList(AppConfig.getInstance().getNode("scene"));
        }
        return pageList;
    }

    public final TrackSelectionPage getTrackSelectionPage() {
        if (trackSelectionPage == null) {
            trackSelectionPage = new TrackSelectionPage(AppConfig.getInstance().getNode("setup"));
        }
        return trackSelectionPage;
    }

    public final TrackSelectionPage getPage() {
        return getTrackSelectionPage();
    }

    public final TrackSelectionPage getPanel() {
        return getTrackSelectionPage();
    }

    /**
     * Usually built from "root". With menuMode 2 it uses the first child of "scene" instead, so
     * the loader starts on the first scene page. The choice is made once, so changing menuMode
     * later has no effect on a loader that already exists.
     */
    public final SceneLoader getSceneLoader() {
        if (sceneLoader == null) {
            XmlNode scene = AppConfig.getInstance().getNode("root");
            if (menuMode == 2) {
                scene = (XmlNode) AppConfig.getInstance().getNode("scene").getChildren()[0];
            }
            sceneLoader = new SceneLoader(scene);
        }
        return sceneLoader;
    }
}
