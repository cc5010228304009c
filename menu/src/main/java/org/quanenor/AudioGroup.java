/*
 * Keeps a growable list of track records together with an owning RegionList and an optional
 * SubtitleGroup. add and addAudioTrack add AudioTrack objects, while addStream adds Assets
 * objects, so the list may hold both kinds. getItems, getTracks and getAudios all return the same
 * live list, whereas copy and toGroup build a group with its own list.
 */
package org.quanenor;

import java.util.ArrayList;
import java.util.List;

public class AudioGroup
{
  private List items = new ArrayList();
  private RegionList owner = null;
  private SubtitleGroup subtitles = null;

  public AudioGroup()
  {
  }

  private AudioGroup(List items, RegionList owner)
  {
    this.items = new ArrayList(items);
    // copy() duplicates the item list, but the AudioTrack objects themselves are shared. The owner
    // is copied through RegionList.copy, and a null owner stays null.
    this.owner = owner == null ? null : owner.copy();
  }

  public final boolean add(int x, int y, int width, int height)
  {
    return this.items.add(new AudioTrack(x, y, width, height));
  }

  public final RegionList getOwner()
  {
    return this.owner;
  }

  public final void setOwner(RegionList owner) {
    this.owner = owner; }

  public final List getItems() {
    return this.items; }

  public final int size() {
    return this.items.size(); }

  /**
   * The four arguments are stored in AudioTrack's x, y, width and height fields in that order, and
   * are read back through the getters for those fields.
   */
  public final boolean addAudioTrack(int index, int langCode, int type, int id) {
    return add(index, langCode, type, id);
  }

  public final boolean addStream(int index, int langCode, int type, int id) {
    return this.items.add(new Assets(index, langCode, type, id));
  }

  public final void attachSubtitles(RegionList regions) {
    setOwner(regions);
  }

  public final void attachSubtitles(SubtitleGroup subtitles) {
    this.subtitles = subtitles;
  }

  public final SubtitleGroup getSubtitles() {
    return this.subtitles;
  }

  public final List getTracks() {
    return this.items; }

  public final List getAudios() {
    return this.items; }

  public final AudioGroup toGroup() {
    return copy();
  }

  public final AudioGroup copy() {
    AudioGroup group = new AudioGroup(this.items, this.owner);
    // The SubtitleGroup is shared by reference with the source group.
    group.subtitles = this.subtitles;
    return group;
  }
}
