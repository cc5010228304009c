package org.quanenor;

/**
 * 001's name for a subtitle group.
 */
public class SubtitleGroup extends RectRegionList {
}
