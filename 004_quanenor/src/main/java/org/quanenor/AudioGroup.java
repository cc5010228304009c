package org.quanenor;

import java.util.ArrayList;
import java.util.List;

/**
 * List of AudioTrack rectangles together with an owning RegionList.
 */
public class AudioGroup
{
  private List items = new ArrayList();
  private RegionList owner = null;

  public AudioGroup()
  {
  }

  private AudioGroup(List paramList, RegionList paramRegionList)
  {
    this.items = new ArrayList(paramList);
    // copy() duplicates the item list, but the AudioTrack objects themselves are shared. The owner
    // is copied through RegionList.copy, which throws if the owner is still null.
    this.owner = paramRegionList.copy();
  }

  public final boolean add(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    AudioTrack localAudioTrack = new AudioTrack(paramInt1, paramInt2, paramInt3, paramInt4);
    return this.items.add(localAudioTrack);
  }

  public final RegionList getOwner()
  {
    return this.owner;
  }

  public final void setOwner(RegionList paramRegionList) {
    this.owner = paramRegionList; }

  public final List getItems() {
    return this.items; }

  public final int size() {
    return this.items.size(); }

  public final AudioGroup copy() {
    return new AudioGroup(this.items, this.owner);
  }
}
