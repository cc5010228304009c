/*
 * Builds the video menu layout from an XmlNode and draws its fixed parts. The constructor reads
 * the mode, the background image, the video and description frames, one VideoItem per video child,
 * and the focus, select and highlighter buttons. It then cuts panels for both frames from the
 * background. GridScene reads the layout through the getters, while drawBackground,
 * drawDescription and selectItem paint the screen as the selection changes. Numeric attributes go
 * through Integer.parseInt, so a missing or non-numeric one throws NumberFormatException.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

public class VideoMenuScene {

    /**
     * 0 means the thumbnail layout with four visible items. Any other value means a list whose
     * visible count comes from the frame height.
     */
    private int mode;

    private int itemHeight = 0;

    private Rectangle videoFrame = null;

    private Rectangle descriptionFrame = null;

    private Image backgroundImage;
    private Image focusImage;
    private Image selectImage;
    private Rectangle focusBounds = null;
    private Rectangle selectBounds = null;

    private int visibleItems = 0;

    /**
     * Has one slot per child of the videos node, so a child not named video leaves a null slot.
     */
    private ButtonItem[] videos = null;

    public FramePanel videoPanel = null;
    private FramePanel descriptionPanel = null;

    /**
     * Present only when the config has a type 5 button; selectItem depends on it.
     */
    private ImageItem highlighter = null;

    /**
     * 1 widens the video frame. If the arrow_mode attribute is absent, the value stays 0.
     */
    private int arrowMode = 0;

    public VideoMenuScene(XmlNode node)
    {
        mode = Integer.parseInt(node.getAttribute("mode"));
        backgroundImage = ImageLoader.load(node.getAttribute("bg_image"));

        Object[] children = node.getChildren();
        int top, left, right, bottom, id, index, playlist;
        String highlight_name;
        for (int i=0; i < children.length; i ++)
        {
            XmlNode l_node = (XmlNode)children[i];
            String node_name = l_node.getName();

            if (node_name.equals("video_frame"))
            {
                top = Integer.parseInt(l_node.getAttribute("top"));
                bottom = Integer.parseInt(l_node.getAttribute("bottom"));
                left = Integer.parseInt(l_node.getAttribute("left"));
                right = Integer.parseInt(l_node.getAttribute("right"));
                itemHeight = Integer.parseInt(l_node.getAttribute("item_height"));
                String str = l_node.getAttribute("arrow_mode");
                if (str != null)
                    arrowMode = Integer.parseInt(str);

                // The attributes give edges, while Rectangle takes a size: left 100 and right 500
                // give width 400.
                videoFrame = new Rectangle(left, top, right - left, bottom - top);
                Log.separator();
                Log.print(VideoMenuScene.class, "################Load video video_frame");
            }
            else if (node_name.equals("description_frame"))
            {
                top = Integer.parseInt(l_node.getAttribute("top"));
                bottom = Integer.parseInt(l_node.getAttribute("bottom"));
                left = Integer.parseInt(l_node.getAttribute("left"));
                right = Integer.parseInt(l_node.getAttribute("right"));

                descriptionFrame = new Rectangle(left, top, right - left, bottom - top);
                Log.separator();
                Log.print(VideoMenuScene.class, "################Load video description_frame ");
            }
            else if (node_name.equals("videos"))
            {
                Object[] video = l_node.getChildren();
                videos = new ButtonItem[video.length];
                for (int j = 0; j < video.length; j++)
                {
                    XmlNode v_node = (XmlNode)video[j];
                    String video_node_name = v_node.getName();

                    if (video_node_name.equals("video"))
                    {
                        id = Integer.parseInt(v_node.getAttribute("id"));
                        Image normal = ImageLoader.load(v_node.getAttribute("normal"));
                        Image highlight = ImageLoader.load(v_node.getAttribute("highlight"));
                        Image description = ImageLoader.load(v_node.getAttribute("description"));
                        playlist = Integer.parseInt(v_node.getAttribute("playlist"));

                        // The playlist attribute is kept per video so getPlaylistId can map a list
                        // position to the playlist to play.
                        VideoItem item = new VideoItem(id, playlist, normal, highlight, description);
                        videos[j] = item;
                        Log.separator();
                        Log.print(VideoMenuScene.class, "################Load video data id:" + id);
                    }
                }
            }
            else if (node_name.equals("button"))
            {
                id = Integer.parseInt(l_node.getAttribute("id"));
                index = Integer.parseInt(l_node.getAttribute("type"));
                highlight_name = l_node.getAttribute("highlight");
                String norm_top_str = l_node.getAttribute("top");
                String norm_left_str = l_node.getAttribute("left");
                String norm_bot_str = l_node.getAttribute("bottom");
                String norm_right_str = l_node.getAttribute("right");

                // type 3: focus image, type 4: select image, type 5: highlighter
                if (index == 3)
                {
                    focusImage = ImageLoader.load(highlight_name);
                    focusBounds = new Rectangle(Integer.parseInt(norm_left_str), Integer.parseInt(norm_top_str),
                            Integer.parseInt(norm_right_str) - Integer.parseInt(norm_left_str),
                            Integer.parseInt(norm_bot_str) - Integer.parseInt(norm_top_str));
                }
                else if (index == 4)
                {
                    selectImage = ImageLoader.load(highlight_name);
                    selectBounds = new Rectangle(Integer.parseInt(norm_left_str), Integer.parseInt(norm_top_str),
                            Integer.parseInt(norm_right_str) - Integer.parseInt(norm_left_str),
                            Integer.parseInt(norm_bot_str) - Integer.parseInt(norm_top_str));
                }
                else if (index == 5)
                {
                    // Created with empty bounds; setImage then gives it the background image and
                    // the button's edges.
                    highlighter = new ImageItem(id, 0, 0, 0, 0);
                    highlighter.setIndex(index);
                    highlighter.setImage(backgroundImage, highlight_name,
                        Integer.parseInt(norm_left_str), Integer.parseInt(norm_top_str),
                        Integer.parseInt(norm_right_str) - Integer.parseInt(norm_left_str),
                        Integer.parseInt(norm_bot_str) - Integer.parseInt(norm_top_str));
                }
                else
                {
                    Log.separator();
                    Log.print(VideoMenuScene.class, "################unexpected button type:" + index);
                }
            }
            else
            {
                Log.separator();
                Log.print(VideoMenuScene.class, "################unexpected node:" + node_name);
            }
        }

        // Needs both a video_frame node and a type 3 button, because it reads videoFrame and
        // focusBounds. The frame moves left by one focus width and grows by two: x 100, width 400
        // and focus width 30 give x 70 and width 460.
        if (arrowMode == 1)
        {
            videoFrame.x -= focusBounds.width;
            videoFrame.setSize((videoFrame.width + (focusBounds.width << 1)), videoFrame.height);
        }
        // Both panels are cut from the background at their frame positions, so both frame nodes
        // must be present.
        videoPanel = new FramePanel(backgroundImage, "video_frame",
                (int)videoFrame.getX(), (int)videoFrame.getY(),
                (int)videoFrame.getWidth(), (int)videoFrame.getHeight());

        descriptionPanel = new FramePanel(backgroundImage, "description_frame",
                (int)descriptionFrame.getX(), (int)descriptionFrame.getY(),
                (int)descriptionFrame.getWidth(), (int)descriptionFrame.getHeight());

        String mod = "";
        if (mode == 0)
        {
            visibleItems = 4;
            mod = "thumnail";
        }
        else
        {
            // Counts whole items only: height 300 and item height 60 give 5, and height 330 still
            // gives 5.
            visibleItems = (int)videoFrame.getHeight() / itemHeight;
            mod = "list";
        }

        Log.separator();
        Log.print(VideoMenuScene.class, "################scene mode :" + mod);
    }

    public final int getMode()
    {
        return mode;
    }

    public final int getItemHeight()
    {
        return itemHeight;
    }

    public final Rectangle getVideoFrame()
    {
        return videoFrame;
    }

    public final int getVisibleItems()
    {
        return visibleItems;
    }

    public final ButtonItem[] getVideos()
    {
        return videos;
    }

    public final boolean hasHighlighter()
    {
        return highlighter != null;
    }

    public final void selectItem(int id)
    {
        // Draws highlighter state id. GridScene passes 1 for the home button and 0 for the list.
        highlighter.draw(id);
    }

    public final void drawBackground()
    {
        Gfx.clearAll();
        // The background is stretched to the full configured resolution.
        Gfx.drawImage(backgroundImage, 0, 0, AppConfig.resolutionX, AppConfig.resolutionY);
        Gfx.flushFrame();
    }

    public final void drawDescription(int index)
    {
        if (index > AppConfig.playlistCount)
        {
            return;
        }

        // Clips to the description panel and clears it, which removes the old description.
        Gfx.clipTo(descriptionPanel.getX(), descriptionPanel.getY(), descriptionPanel.getWidth(), descriptionPanel.getHeight());
        Gfx.clearRect(Gfx.getClip());

        // The panel is copied with Src so it replaces pixels outright. The video's description is
        // then blended on top with SrcOver, so its transparent parts show the panel.
        Gfx.useSrc();
        Gfx.drawSprite(descriptionPanel, descriptionPanel.getX(), descriptionPanel.getY());

        Gfx.useSrcOver();
        Gfx.drawImageAt(((VideoItem)videos[index]).getImage(), descriptionPanel.getX(), descriptionPanel.getY());

        // The screen clip is set to the panel before flushFrame, which limits the flush to that
        // area, and is cleared afterwards.
        Display.setClip(Gfx.getClip());

        Gfx.resetClip();
        Gfx.flushFrame();
        Display.setClip(null);
    }

    public final int getPlaylistId(int index)
    {
        // Above playlistCount the result is 99 instead of a lookup.
        if (index > AppConfig.playlistCount)
        {
            return 99;
        }
        // The cast holds because the constructor stores only VideoItem objects or nulls in videos.
        return ((VideoItem)videos[index]).getPlaylistId();
    }

    public final Image getFocusImage()
    {
        return focusImage;
    }

    public final Image getSelectImage()
    {
        return selectImage;
    }

    public final Rectangle getFocusBounds()
    {
        return focusBounds;
    }

    public final Rectangle getSelectBounds()
    {
        return selectBounds;
    }

    public final int getArrowMode()
    {
        return arrowMode;
    }
}
