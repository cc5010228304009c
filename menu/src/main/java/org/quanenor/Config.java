package org.quanenor;

/**
 * Another name for the config: the same file and values, with its pages built from it when first
 * asked for.
 */
public class Config extends AppConfig {
    /**
     * Built when the class loads. getInstance always returns this one object.
     */
    private static final Config config = new Config();
    private Page rootNode;
    private PageSet sceneNode;
    private TrackPage setupNode;

    public static Config getInstance() {
        return config;
    }

    /**
     * Each page is built once from its named node and the same object is returned afterwards.
     * Nodes come from AppConfig.getInstance(), not from this object.
     */
    public final Page getRootNode() {
        if (rootNode == null) {
            rootNode = new Page(AppConfig.getInstance().getNode("root"));
        }
        return rootNode;
    }

    public final PageSet getSceneNode() {
        if (sceneNode == null) {
            sceneNode = new PageSet(AppConfig.getInstance().getNode("scene"));
        }
        return sceneNode;
    }

    public final TrackPage getSetupNode() {
        if (setupNode == null) {
            setupNode = new TrackPage(AppConfig.getInstance().getNode("setup"));
        }
        return setupNode;
    }
}
