/*
 * Builds one menu page from a configuration node, loading its background image and turning each
 * "button" and "video" child into a positioned MenuElement, then tracks which element is
 * highlighted. activate draws the background and highlights the element whose id equals
 * selectedType. moveUp, moveDown, moveLeft and moveRight follow the neighbour ids each element
 * carries and hand them to selectType, and pressSelected presses the highlighted element.
 * Subclasses read and change the protected selection fields directly.
 */
package org.quanenor;

import java.awt.Image;
import java.util.ArrayList;

public class MenuPage
{
    protected Image backgroundImage;
    /**
     * Id of the element to highlight, not a list index; starting at 1 means activate picks the
     * element with id 1 unless this is set first.
     */
    protected int selectedType;
    /**
     * Null until activate or selectType finds a matching element.
     */
    protected MenuElement selected;
    /**
     * Elements in configuration order; ids are found by linear search over this list.
     */
    protected ArrayList elements;
    private int pageId;

    public final Image getBackgroundImage() {
        return this.backgroundImage;
    }

    public MenuPage(final ConfigNode configNode) {
        this.selectedType = 1;
        this.selected = null;
        this.elements = new ArrayList();
        // Attributes go through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException and the page is not built.
        this.pageId = Integer.parseInt(configNode.getAttribute("id"));
        this.backgroundImage = Assets.loadImage(configNode.getAttribute("bg_image"));

        final Object[] children = configNode.getChildren();

        for (int i = 0; i < children.length; ++i) {
            final ConfigNode child = (ConfigNode)children[i];

            final String tagName = child.getName();

            // Children with other tag names are skipped here, leaving them for subclasses to read.
            if (tagName.equals("button")) {
                final int id = Integer.parseInt(child.getAttribute("id"));
                final int type = Integer.parseInt(child.getAttribute("type"));

                final String highlight = child.getAttribute("highlight");
                final String top = child.getAttribute("top");
                final String left = child.getAttribute("left");
                final String bottom = child.getAttribute("bottom");
                final String right = child.getAttribute("right");

                final int upId = Integer.parseInt(child.getAttribute("up_id"));
                final int downId = Integer.parseInt(child.getAttribute("down_id"));
                final int leftId = Integer.parseInt(child.getAttribute("left_id"));
                final int rightId = Integer.parseInt(child.getAttribute("right_id"));

                final Button button = new Button(id, upId, downId, leftId, rightId);

                button.setType(type);

                // The config gives corners and the region takes a size: left 100, right 300, top
                // 50 and bottom 90 give width 200 and height 40.
                button.setRegion(this.backgroundImage, highlight, Integer.parseInt(left), Integer.parseInt(top), Integer.parseInt(right) - Integer.parseInt(left), Integer.parseInt(bottom) - Integer.parseInt(top));

                this.elements.add(button);
            }
            else if (tagName.equals("video")) {
                final String highlight = child.getAttribute("highlight");
                final int id = Integer.parseInt(child.getAttribute("id"));
                final int top = Integer.parseInt(child.getAttribute("top"));
                final int left = Integer.parseInt(child.getAttribute("left"));
                final int bottom = Integer.parseInt(child.getAttribute("bottom"));
                final int right = Integer.parseInt(child.getAttribute("right"));

                final int upId = Integer.parseInt(child.getAttribute("up_id"));
                final int downId = Integer.parseInt(child.getAttribute("down_id"));
                final int leftId = Integer.parseInt(child.getAttribute("left_id"));
                final int rightId = Integer.parseInt(child.getAttribute("right_id"));

                final int playlist = Integer.parseInt(child.getAttribute("playlist"));

                final VideoElement videoElement = new VideoElement(id, upId, downId, leftId, rightId, playlist);

                videoElement.setRegion(this.backgroundImage, highlight, left, top, right - left, bottom - top);
                // Every video element gets type 6, the type MainMenuScreen treats as play.
                videoElement.setType(6);

                DebugLog.log(MenuPage.class, "End New VideoElement : " + playlist);

                this.elements.add(videoElement);
            }
        }
    }

    public final void setSelectedType(final int selectedType) {
        this.selectedType = selectedType;
    }

    public final int getPageId() {
        return this.pageId;
    }

    public void activate(final boolean b) {
        if (!b) {
            return;
        }
        this.drawBackground();

        for (int i = 0; i < this.elements.size(); ++i) {
            final MenuElement selected = (MenuElement)this.elements.get(i);

            if (selected.getId() == this.selectedType) {
                this.selected = selected;
            }
            else {
                // Each non-matching element is reset to state 0, so only the chosen one ends at
                // state 1 after a re-activation.
                selected.setState(0);
            }
        }

        // If no element id matches selectedType, selected stays as it was and may be null, and
        // then no element is highlighted.
        if (this.selected != null) {
            this.selected.setState(1);
        }
    }

    public final void moveUp() {
        // The move methods and pressSelected need selected to be non-null, so they belong after
        // activate has matched an element.
        this.selectType(this.selected.getUpId());
    }

    public final void moveDown() {
        this.selectType(this.selected.getDownId());
    }

    public final void moveLeft() {
        this.selectType(this.selected.getLeftId());
    }

    public final void moveRight() {
        this.selectType(this.selected.getRightId());
    }

    public final void pressSelected() {
        this.selected.press();
    }

    /**
     * selectedType is updated even when no element has the requested id, and then the current
     * highlight stays; asking for the id already selected also changes nothing, since the current
     * element is skipped. Example: from element 2 with right_id 5, moveRight sets element 2 to
     * state 0 and the first element with id 5 to state 1.
     */
    protected void selectType(int i) {
        if (this.selected != null) {
            Logger.log(MenuPage.class, " " + this.selected.getId() + " -> " + i);
        }
        else {
            Logger.log(MenuPage.class, " -> " + i);
        }
        this.selectedType = i;

        for (int j = 0; j < this.elements.size(); ++j) {
            final MenuElement selected = (MenuElement)this.elements.get(j);

            if (selected != this.selected && selected.getId() == this.selectedType) {
                if (this.selected != null) {
                    this.selected.setState(0);
                }
                this.selected = selected;
                this.selected.setState(1);
                // If ids repeat, only the first matching element in list order is chosen.
                break;
            }
        }
    }

    public void drawBackground() {
        // Draws the background scaled to the full AppContext resolution inside one FrameRenderer
        // frame.
        FrameRenderer.beginFrame();
        FrameRenderer.drawImage(this.backgroundImage, 0, 0, AppContext.resolutionX, AppContext.resolutionY);
        FrameRenderer.endFrame();
    }
}
