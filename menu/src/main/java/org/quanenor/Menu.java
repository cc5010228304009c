/*
 * A menu page that keeps the highlighted item's id in selectedIndex and the item itself in
 * currentItem. It updates both whenever the page activates or its selection changes.
 */
package org.quanenor;

import java.awt.Image;
import java.util.ArrayList;

/**
 * Another name for a menu page. selectedIndex follows the id of the highlighted item and
 * currentItem the item itself.
 */
public class Menu extends MenuPage {
    protected Image context;
    protected ArrayList items;
    /**
     * Starts at 1 and stays there until a button is chosen or the element changes.
     */
    protected int selectedIndex = 1;
    protected Item currentItem;

    /**
     * context and items point at the page's own background image and element list.
     */
    public Menu(XmlNode node) {
        super(node);
        context = backgroundImage;
        items = elements;
    }

    public void setActive(boolean active) {
        update(active);
    }

    /**
     * The page's selected element must be an Item; any other type makes the cast throw.
     */
    public void update(boolean active) {
        activate(active);
        currentItem = (Item) selected;
    }

    public final void setIndex(int id) {
        handleButton(id);
    }

    public final void selectItem(int id) {
        handleButton(id);
    }

    /**
     * Records the id only after the page's own setSelectedType has run.
     */
    public final void handleButton(int id) {
        setSelectedType(id);
        selectedIndex = id;
    }

    public final void confirm() {
        pressSelected();
    }

    public final void play() {
        pressSelected();
    }

    public final int getIndex() {
        return getPageId();
    }

    public final Image getImage() {
        return getBackgroundImage();
    }

    /**
     * Final, so subclasses change behavior by overriding onElementChanged instead; the super call
     * there avoids looping back into this method.
     */
    protected final void selectType(int id) {
        onElementChanged(id);
    }

    protected void onElementChanged(int id) {
        super.selectType(id);
        selectedIndex = id;
        currentItem = (Item) selected;
    }
}
