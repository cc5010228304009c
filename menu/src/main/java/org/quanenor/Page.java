/*
 * Builds one menu screen from an XML page element: a background image plus selectable items made
 * from its button and video children. Each item has bounds and the ids of its up, down, left and
 * right neighbours. A move looks up the neighbour id on currentItem, and moveTo repaints the old
 * item with state 0 and the new one with state 1. selectedId records the wanted item, and activate
 * redraws the background and resolves that id to currentItem. Activation must therefore come
 * before moves or press, which dereference currentItem.
 */
package org.quanenor;

import java.awt.Image;
import java.util.ArrayList;

public class Page {
    private int id;
    private Image background;

    public Page(XmlElement pageNode) {
        // A missing or non-numeric id makes Integer.parseInt throw, which aborts the whole page.
        id = Integer.parseInt(pageNode.getAttribute("id"));
        background = AudioTrack.loadImage(pageNode.getAttribute("bg_image"));

        // Children other than button and video are skipped here; TrackPage reads its own audios
        // and subtitles children.
        Object[] nestedNodes = pageNode.getChildren();

        for (int i = 0; i < nestedNodes.length; ++i) {
            XmlElement nestedNode = (XmlElement) nestedNodes[i];
            String nodeName = nestedNode.getName();

            if (nodeName.equals("button")) {
                int buttonId = Integer.parseInt(nestedNode.getAttribute("id"));
                int buttonIndex = Integer.parseInt(nestedNode.getAttribute("type"));
                String normalImage = nestedNode.getAttribute("highlight");
                String top = nestedNode.getAttribute("top");
                String left = nestedNode.getAttribute("left");
                String bottom = nestedNode.getAttribute("bottom");
                String right = nestedNode.getAttribute("right");
                int upId = Integer.parseInt(nestedNode.getAttribute("up_id"));
                int downId = Integer.parseInt(nestedNode.getAttribute("down_id"));
                int leftId = Integer.parseInt(nestedNode.getAttribute("left_id"));
                int rightId = Integer.parseInt(nestedNode.getAttribute("right_id"));

                Button button = new Button(buttonId, upId, downId, leftId, rightId);
                button.setIndex(buttonIndex);
                // Bounds arrive as edges, so width is right minus left and height is bottom minus
                // top. For example, left 100 and right 260 give a width of 160.
                button.load(background, normalImage,
                        Integer.parseInt(left),
                        Integer.parseInt(top),
                        (Integer.parseInt(right)-Integer.parseInt(left)),
                        (Integer.parseInt(bottom)-Integer.parseInt(top)));

                // items is declared at the end of the class, but field initializers run before the
                // constructor body, so the list already exists here.
                items.add(button);
            }
            else if (nodeName.equals("video")) {
                String normalImage = nestedNode.getAttribute("highlight");
                int videoId = Integer.parseInt(nestedNode.getAttribute("id"));
                int top = Integer.parseInt(nestedNode.getAttribute("top"));
                int left = Integer.parseInt(nestedNode.getAttribute("left"));
                int bottom = Integer.parseInt(nestedNode.getAttribute("bottom"));
                int right = Integer.parseInt(nestedNode.getAttribute("right"));
                int upId = Integer.parseInt(nestedNode.getAttribute("up_id"));
                int downId = Integer.parseInt(nestedNode.getAttribute("down_id"));
                int leftId = Integer.parseInt(nestedNode.getAttribute("left_id"));
                int rightId = Integer.parseInt(nestedNode.getAttribute("right_id"));
                // Each video gets a playlist slot from its page and video ids, both counted from
                // 1. Page 2, video 3 and sceneCapacity 4 give (2-1)*4 + (3-1) = 6.
                int playlistId = (id -1) * Config.sceneCapacity + (videoId -1);
                ActivatableButton videoButton = new ActivatableButton(videoId, upId, downId, leftId, rightId, playlistId);

                videoButton.load(background, normalImage, left, top, right - left, bottom - top);
                // 6 is the same code that MenuNavigator.highlight answers by building a track
                // list.
                videoButton.setIndex(6);

                items.add(videoButton);
            }
        }
    }
    public final Image getBackground() {
        return background;
    }

    public final void setSelectedId(int id) {
        selectedId = id;
    }

    public final int getId() {
        return id;
    }

    public void activate(boolean active) {

        // Deactivation paints nothing; only activation redraws.
        if (!active) {
            return;
        }

        draw();

        // If no item carries selectedId, currentItem keeps its previous value. If that is still
        // null, the paint after the loop throws.
        for (int i = 0; i < items.size(); i++) {
            SelectableItem nextItem = (SelectableItem) items.get(i);
            if (nextItem.getId() == selectedId) {
                currentItem = nextItem;
                
            } else {
                nextItem.paint(0);
            }
        }
        currentItem.paint(1);
    }

    public final void moveUp() {
        moveTo(currentItem.getUpId());
    }

    public final void moveDown() {
        moveTo(currentItem.getDownId());
    }

    public final void moveLeft() {
        moveTo(currentItem.getLeftId());
    }

    public final void moveRight() {
        moveTo(currentItem.getRightId());
    }

    public final void press() {
        currentItem.click();
    }

    private void moveTo(int destination) {
        if (currentItem != null) {
            Log.log(Page.class, " " + currentItem.getId() + " -> " + destination); 
        } else {
            Log.log(Page.class, " -> " + destination);
        }
        
        // selectedId takes the destination even when no item has that id, so a later activate
        // looks for it again.
        selectedId = destination;
        
        for (int i = 0; i < items.size(); i++) {
            SelectableItem nextItem = (SelectableItem) items.get(i);

            // Skipping currentItem means a move to its own id repaints nothing. Only the first
            // item with a matching id is taken.
            if (nextItem != currentItem && nextItem.getId() == destination) {
                if (currentItem != null) {
                    currentItem.paint(0);
                }
                currentItem = nextItem;
                currentItem.paint(1);
                break;
            }
        }
    }
    public void draw() {
        Painter.clearScreen();
        Painter.drawImage(background, 0, 0, Config.resolutionX, Config.resolutionY);
        Painter.present();
    }

    protected SelectableItem currentItem = null;
    /**
     * Items are found by id, so this default picks the item with id 1 on first activation.
     */
    protected int selectedId = 1;
    protected ArrayList items = new ArrayList();
}
