/*
 * Holds the state of one menu button: its index, position and size, the images and segments used
 * to draw it, optional clip and highlight rectangles, and whether it is selected. It only stores
 * and returns values, with no checks or copies.
 */
package org.quanenor;

import java.awt.Image;
import java.awt.Rectangle;

public final class MenuButton {
	private int index;
	private Rectangle bounds;
	private int top;
	private int width, height;

	private ImageRegion renderer;

	private ImagePair[] segments;
	private Image normalImage, highlightImage;

	/**
	 * Both start as null and stay null until set, so readers must handle a missing clip or
	 * highlight area.
	 */
	private Rectangle clipBounds = null, highlightBounds = null;

	private boolean selected;

	public final int getIndex() {
		return index;
	}
	public final void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Returns the stored Rectangle itself, so changing it changes the button's bounds; setBounds
	 * likewise keeps the caller's object.
	 */
	public final Rectangle getBounds() {
		return bounds;
	}
	public final void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public final int getTop() {
		return top;
	}
	public final void setTop(int top) {
		this.top = top;
	}

	public final int getWidth() {
		return width;
	}
	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getHeight() {
		return height;
	}
	public final void setHeight(int height) {
		this.height = height;
	}

	public final ImageRegion getRenderer() {
		return renderer;
	}
	public final void setRenderer(ImageRegion renderer) {
		this.renderer = renderer;
	}

	/**
	 * The array is shared with the caller, not copied, in both the getter and the setter.
	 */
	public final ImagePair[] getSegments() {
		return segments;
	}
	public final void setSegments(ImagePair[] segments) {
		this.segments = segments;
	}

	public final Image getNormalImage() {
		return normalImage;
	}
	public final void setNormalImage(Image normalImage) {
		this.normalImage = normalImage;
	}

	public final Image getHighlightImage() {
		return highlightImage;
	}
	public final void setHighlightImage(Image highlightImage) {
		this.highlightImage = highlightImage;
	}

	public final Rectangle getClipBounds() {
		return clipBounds;
	}
	public final void setClipBounds(Rectangle clipBounds) {
		this.clipBounds = clipBounds;
	}

	public final Rectangle getHighlightBounds() {
		return highlightBounds;
	}
	public final void setHighlightBounds(Rectangle aBounds) {
		this.highlightBounds = aBounds;
	}

	public final boolean isSelected() {
		return selected;
	}
	public final void setSelected(boolean selected) {
		this.selected = selected;
	}
}
