package org.quanenor;

/**
 * Another name for a subtitle group.
 */
public class SubtitleGroup extends RectRegionList {
}
