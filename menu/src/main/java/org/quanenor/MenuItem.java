/*
 * Holds one menu entry's grid position, depth, images, bounds, child items and enabled state, with
 * a plain getter and setter for each field and no logic linking them.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

public final class MenuItem {
	private int index;
	private Rectangle bounds;
	private int column;
	private int row;
	private int depth;

	private FramePanel menu;
	private ButtonItem[] items;

	private Image normalImage;
	private Image focusImage;

	/**
	 * Both stay null until set, so reading them before setFocusBounds or setSelectedBounds gives
	 * null.
	 */
	private Rectangle focusBounds = null;
	private Rectangle selectedBounds = null;

	/**
	 * Defaults to false, so a new item counts as disabled until setEnabled(true) is called.
	 */
	private boolean enabled;

	private int order;

	public final int getOrder() {
		return order;
	}

	public final void setOrder(int v) {
		order = v;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int v) {
		index = v;
	}

	public final Rectangle getBounds() {
		return bounds;
	}

	/**
	 * Stores the Rectangle reference itself, so later changes to the caller's Rectangle also
	 * change this item's bounds.
	 */
	public final void setBounds(Rectangle v) {
		bounds = v;
	}

	public final int getColumn() {
		return column;
	}

	public final void setColumn(int v) {
		column = v;
	}

	public final int getRow() {
		return row;
	}

	public final void setRow(int v) {
		row = v;
	}

	public final int getDepth() {
		return depth;
	}

	public final void setDepth(int v) {
		depth = v;
	}

	public final FramePanel getMenu() {
		return menu;
	}

	public final void setMenu(FramePanel v) {
		menu = v;
	}

	/**
	 * Returns the stored array itself, so writes through it change this item's entries.
	 */
	public final ButtonItem[] getItems() {
		return items;
	}

	public final void setItems(ButtonItem[] v) {
		items = v;
	}

	public final Image getNormalImage() {
		return normalImage;
	}

	public final void setNormalImage(Image v) {
		normalImage = v;
	}

	public final Image getFocusImage() {
		return focusImage;
	}

	public final void setFocusImage(Image v) {
		focusImage = v;
	}

	public final Rectangle getFocusBounds() {
		return focusBounds;
	}

	public final void setFocusBounds(Rectangle v) {
		focusBounds = v;
	}

	public final Rectangle getSelectedBounds() {
		return selectedBounds;
	}

	public final void setSelectedBounds(Rectangle v) {
		selectedBounds = v;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean b) {
		enabled = b;
	}
}
