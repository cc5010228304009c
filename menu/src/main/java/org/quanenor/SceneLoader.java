/*
 * Builds a menu scene from a configuration tree and then draws parts of it. The constructor reads
 * the root's mode and background image, then walks the children to collect the video frame, the
 * description frame, the video entries and the select and description buttons. Only after that
 * loop does it turn the two frames into regions of the background and work out how many items fit.
 * The getters expose these results, and drawBackground and drawDescription paint the whole
 * background or one entry's description through FrameRenderer and DisplayManager.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

public class SceneLoader {

    private Image background;
    private int mode;
    public ImageRegion videoView;
    private ImageRegion descriptionView;
    private Image selectImage;
    private Image descriptionImage;
    private int itemHeight;
    private int visibleCount;
    private ImagePair[] videos;
    private Rectangle videoFrame;
    private Rectangle descriptionFrame;
    private Rectangle selectBounds;
    private Rectangle descriptionBounds;

    public SceneLoader(ConfigNode root) {
        itemHeight = 0;
        videoView = null;
        videoFrame = null;
        descriptionFrame = null;
        selectBounds = null;
        descriptionBounds = null;
        visibleCount = 0;
        videos = null;


        // Integer.parseInt throws NumberFormatException when an attribute's text is not a decimal
        // integer; this holds for every numeric attribute read below.
        mode = Integer.parseInt(root.getAttribute("mode"));
        background = Assets.loadImage(root.getAttribute("bg_image"));
        Object nodes[] = root.getChildren();
        for (int i = 0; i < nodes.length; i++) {
            ConfigNode node = (ConfigNode) nodes[i];
            String nodeName;
            // Children are matched by name in any order; a later node with the same name
            // overwrites what an earlier one set, and unknown names are only logged.
            if ((nodeName = node.getName()).equals("video_frame")) {
                int top = Integer.parseInt(node.getAttribute("top"));
                int bottom = Integer.parseInt(node.getAttribute("bottom"));
                int left = Integer.parseInt(node.getAttribute("left"));
                int right = Integer.parseInt(node.getAttribute("right"));
                // item_height must parse even in mode 0, where the visible count does not use it.
                String type = node.getAttribute("item_height");
                itemHeight = Integer.parseInt(type);
                // Edges become x, y, width, height: left 100, right 500, top 50, bottom 450 give a
                // 400 by 400 rectangle at (100, 50).
                videoFrame = new Rectangle(left, top, right - left, bottom - top);
                DebugLog.log(SceneLoader.class, "################Load video " + nodeName);
            } else if (nodeName.equals("description_frame")) {
                int top = Integer.parseInt(node.getAttribute("top"));
                int bottom = Integer.parseInt(node.getAttribute("bottom"));
                int left = Integer.parseInt(node.getAttribute("left"));
                int right = Integer.parseInt(node.getAttribute("right"));
                descriptionFrame = new Rectangle(left, top, right - left, bottom - top);
                DebugLog.log(SceneLoader.class, "################Load video " + nodeName + " ");
            } else if (nodeName.equals("videos")) {
                Object videoNodes[] = node.getChildren();
                // The array is sized to all child nodes, so a child not tagged video leaves a null
                // slot at its index and each video keeps its child position.
                videos = new ImagePair[videoNodes.length];
                for (int j = 0; j < videoNodes.length; j++) {
                    ConfigNode item = (ConfigNode) videoNodes[j];
                    String tagName = item.getName();
                    if (tagName.equals("video")) {
                        int id = Integer.parseInt(item.getAttribute("id"));
                        Image normal = Assets.loadImage(item.getAttribute("normal"));
                        Image highlight = Assets.loadImage(item.getAttribute("highlight"));
                        Image desc = Assets.loadImage(item.getAttribute("description"));
                        int playlist = Integer.parseInt(item.getAttribute("playlist"));
                        // Stored in an ImagePair array, so VideoEntry is an ImagePair subtype;
                        // drawDescription and getPlaylist cast it back to read the description
                        // image and playlist id.
                        VideoEntry data = new VideoEntry(id, playlist, normal, highlight, desc);
                        videos[j] = data;
                        DebugLog.log(SceneLoader.class, "################Load video data id:" + id);
                    }
                }
            } else if (nodeName.equals("button")) {
                int id = Integer.parseInt(node.getAttribute("id"));
                int type = Integer.parseInt(node.getAttribute("type"));
                // The image path used for the button and for the select or description image comes
                // from the highlight attribute.
                String normal = node.getAttribute("highlight");
                String top = node.getAttribute("top");
                String left = node.getAttribute("left");
                String bottom = node.getAttribute("bottom");
                String right = node.getAttribute("right");
                // Built with zero bounds, then given the background, the image path and the real
                // rectangle through setup.
                Button button = new Button(id, 0, 0, 0, 0);
                button.setType(type);
                button.setup(background, normal, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(right) - Integer.parseInt(left), Integer.parseInt(bottom) - Integer.parseInt(top));
                // Type 3 supplies the select image and bounds, and type 4 the description image
                // and bounds; other types are only logged, and those fields stay null unless
                // another button sets them.
                if (type == 3) {
                    selectImage = Assets.loadImage(normal);
                    selectBounds = new Rectangle(Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(right) - Integer.parseInt(left), Integer.parseInt(bottom) - Integer.parseInt(top));
                } else if (type == 4) {
                    descriptionImage = Assets.loadImage(normal);
                    descriptionBounds = new Rectangle(Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(right) - Integer.parseInt(left), Integer.parseInt(bottom) - Integer.parseInt(top));
                } else {
                    DebugLog.log(SceneLoader.class, "################unexpected button type:" + type);
                }
            } else {
                DebugLog.log(SceneLoader.class, "################unexpected node:" + nodeName);
            }
        }

        // Runs after the loop so both frames are known; without a video_frame or description_frame
        // node the rectangle is still null and this throws NullPointerException.
        videoView = new ImageRegion(background, "video_frame", videoFrame.x, videoFrame.y, videoFrame.width, videoFrame.height);
        descriptionView = new ImageRegion(background, "description_frame", descriptionFrame.x, descriptionFrame.y, descriptionFrame.width, descriptionFrame.height);
        String _scene_mode = "";
        if (mode == 0) {
            visibleCount = 4;
            _scene_mode = "thumnail";
        } else {
            // List mode fits as many whole rows as the frame holds: a 400 pixel frame with 80
            // pixel items gives 5, and an item height of 0 throws ArithmeticException.
            visibleCount = videoFrame.height / this.itemHeight;
            _scene_mode = "list";
        }
        DebugLog.log(SceneLoader.class, "################scene mode :" + _scene_mode);
    }

    public final int getMode() {
        return mode;
    }

    public final int getItemHeight() {
        return itemHeight;
    }

    public final Rectangle getVideoFrame() {
        return videoFrame;
    }

    public final int getVisibleCount() {
        return visibleCount;
    }

    public final ImagePair[] getVideos() {
        return videos;
    }

    public final void drawBackground() {
        FrameRenderer.begin();
        // Scales the background to the full screen size taken from AppContext.
        FrameRenderer.drawScaled(background, 0, 0, AppContext.resolutionX, AppContext.resolutionY);
        FrameRenderer.end();
    }

    public final void drawDescription(int index) {
        // Only an upper bound is checked against AppContext.playlistCount; negative indexes are
        // not caught here.
        if (index > AppContext.playlistCount) {
            return;
        }
        // Clears the description area and repaints that slice of the background before drawing the
        // entry's image, so the new description is painted over fresh background; the layer is
        // then committed and the display clip reset to null.
        FrameRenderer.setRegion(this.descriptionView.getX(), this.descriptionView.getY(), this.descriptionView.getWidth(), this.descriptionView.getHeight());
        FrameRenderer.setTarget(FrameRenderer.getTarget());
        FrameRenderer.clear();
        FrameRenderer.drawRegion(this.descriptionView, this.descriptionView.getX(), this.descriptionView.getY());
        FrameRenderer.beginLayer();
        // The cast needs videos[index] to hold a VideoEntry; a null slot left by a non-video child
        // throws NullPointerException.
        FrameRenderer.drawImage(((VideoEntry) (videos[index])).getDescriptionImage(), this.descriptionView.getX(), this.descriptionView.getY());

        DisplayManager.beginDrawing(FrameRenderer.getTarget());
        FrameRenderer.commit();
        FrameRenderer.end();

        DisplayManager.setClip(null);
    }

    public final int getPlaylist(int index) {
        if (index > AppContext.playlistCount) {
            // An index above AppContext.playlistCount returns 99 without reading the array.
            return 99;
        }
        return ((VideoEntry) (videos[index])).getPlaylistId();
    }

    public final Image getSelectImage() {
        return selectImage;
    }

    public final Image getDescriptionImage() {
        return descriptionImage;
    }

    public final Rectangle getSelectBounds() {
        return selectBounds;
    }

    public final Rectangle getDescriptionBounds() {
        return descriptionBounds;
    }
}
