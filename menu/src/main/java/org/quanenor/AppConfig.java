/*
 * Holds the player's settings and menu objects in one eagerly created instance. loadConfig parses
 * AuthorData.xml from Paths.baseDir, keeps the parsed root and copies its attributes into the
 * public static fields, which hold their static defaults until then. loadMenus then walks the
 * root's children and, guided by menuMode, builds the root, scene and setup menu objects that the
 * getters hand out. loadMenus returns false until loadConfig has stored a parsed root, so the two
 * calls must come in that order.
 */
package org.quanenor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class AppConfig {
  private static String authorDataPath;
  private static final AppConfig instance;
  public static int playlistCount;
  public static int sceneCapacity;
  public static boolean loopPlay;
  public static boolean noMenu;
  public static int resolutionX;
  public static int resolutionY;
  public static boolean preview;
  public static int playMode;
  public static int menuMode;
  private Menu rootMenu;
  private PlaylistGroup sceneMenu;
  private TrackSelectionPanel setupMenu;
  private XmlNode xmlRoot;
  private VideoMenuScene playlistMenu;
  
  static {
    // Paths.baseDir is read only once, when the class is initialized, so later changes to it do
    // not change which file is read.
    authorDataPath = new StringBuffer().append(Paths.baseDir).append("AuthorData.xml").toString();
    instance = new AppConfig();
    playlistCount = 0;
    sceneCapacity = 0;
    loopPlay = false;
    noMenu = false;
    resolutionX = 1920;
    resolutionY = 1080;
    preview = false;
    playMode = 1;
    menuMode = 0;
  }
  
  public static AppConfig getInstance() {
    return instance;
  }
  
  public final boolean loadConfig() {
    // Once a root has been parsed, later calls return true without reading the file again.
    if (xmlRoot != null)
      return true;
    try {
      File file = new File(authorDataPath);
      FileReader fr = new FileReader(file);
      BufferedReader br = new BufferedReader(fr);
      try {
        xmlRoot = new XmlParser().parse(br);
      } finally {
        // Closing in finally releases the reader even when parsing throws.
        br.close();
      }
      // Flags are stored as integer attributes and any nonzero value counts as true; a non-numeric
      // attribute makes parseInt throw, which the catch turns into a false result.
      playlistCount = Integer.parseInt(xmlRoot.getAttribute("playlist_count"));
      loopPlay = Integer.parseInt(xmlRoot.getAttribute("loop_play")) != 0;
      noMenu = Integer.parseInt(xmlRoot.getAttribute("no_menu")) != 0;
      sceneCapacity = Integer.parseInt(xmlRoot.getAttribute("scence_capacity"));
      preview = Integer.parseInt(xmlRoot.getAttribute("preview")) != 0;
      playMode = Integer.parseInt(xmlRoot.getAttribute("play_mode"));
      resolutionX = Integer.parseInt(xmlRoot.getAttribute("resolution_x"));
      resolutionY = Integer.parseInt(xmlRoot.getAttribute("resolution_y"));
      menuMode = Integer.parseInt(xmlRoot.getAttribute("menu_mode"));
      Log.log(AppConfig.class, new StringBuffer("resolution_x=").append(resolutionX).append(", resolution_x=").append(resolutionY).toString());
      return true;
    } catch (Exception exception) {
      exception.printStackTrace();
      return false;
    } 
  }
  
  public final boolean loadMenus() {
    if (xmlRoot == null)
      return false;
    Log.log(AppConfig.class, new StringBuffer("the root menu mode value is, ").append(menuMode).toString());
    // Image paths in the menu nodes are resolved against Paths.baseDir while the menus are built,
    // and the base is set back to empty after the loop completes.
    ImageLoader.setBasePath(Paths.baseDir);
    try {
      Object[] children = xmlRoot.getChildren();
      for (int i = 0; i < children.length; i++) {
        XmlNode node = (XmlNode) children[i];
        String tagName = node.getName();
        Log.log(AppConfig.class, new StringBuffer("Load TagName = ").append(tagName).toString());
        // A root tag yields a VideoMenuScene when menuMode is 1 and a Menu otherwise; a later tag
        // with the same name replaces the object built from an earlier one.
        if (tagName.equals("root")) {
          if (menuMode == 1) {
            playlistMenu = new VideoMenuScene(node);
          } else {
            rootMenu = new Menu(node);
          } 
        } else if (tagName.equals("scene")) {
          // Scene tags are used only in modes 0 and 2: mode 0 builds a PlaylistGroup from the
          // whole node, mode 2 needs exactly one child and builds a VideoMenuScene from it, and
          // mode 1 only logs.
          if (menuMode == 0) {
            sceneMenu = new PlaylistGroup(node);
          } else if (menuMode == 2) {
            Object[] scenes = node.getChildren();
            if (scenes.length == 1) {
              playlistMenu = new VideoMenuScene((XmlNode) scenes[0]);
            } else {
              Log.log(AppConfig.class, new StringBuffer("Error the menu SHOUD NOT more than one when menu mode is").append(menuMode).toString());
            } 
          } else {
            Log.log(AppConfig.class, new StringBuffer("Error the root menu mode value is wrong, ").append(menuMode).toString());
          } 
        } else if (tagName.equals("setup")) {
          setupMenu = new TrackSelectionPanel(node);
        } else {
          Log.log(AppConfig.class, "error menu type");
        } 
      } 
      ImageLoader.setBasePath("");
      return true;
    } catch (Exception exception) {
      exception.printStackTrace();
      return false;
    } 
  }
  
  /**
   * Each getter returns null when its tag was absent or the mode built a different object, for
   * example getRootMenu when menuMode is 1.
   */
  public final Menu getRootMenu() {
    return rootMenu;
  }
  
  public final PlaylistGroup getSceneMenu() {
    return sceneMenu;
  }
  
  public final TrackSelectionPanel getSetupMenu() {
    return setupMenu;
  }
  
  public final VideoMenuScene getPlaylistMenu() {
    return playlistMenu;
  }

  /**
   * The first child of the config with this name, or null.
   */
  final XmlNode getNode(String name) {
    // Needs a successful loadConfig; with no parsed root this dereferences null.
    Object[] children = xmlRoot.getChildren();
    for (int i = 0; i < children.length; i++) {
      if (((XmlNode) children[i]).getName().equals(name))
        return (XmlNode) children[i];
    }
    return null;
  }
}
