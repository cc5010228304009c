/*
 * A Menu that also shows a TitleBox tied to the current item's video id. The constructor reads the
 * bounds of each infos child and the video_id and image attributes of its info children into one
 * shared VideoInfoList. The title is refreshed when the menu is drawn active or the element
 * changes.
 */
package org.quanenor;

public class InfoMenu extends Menu {
  private TitleBox infoView;
  
  public InfoMenu(XmlNode node) {
    super(node);
    infoView = null;
    Object[] children = node.getChildren();
    VideoInfoList infoList = new VideoInfoList();
    int i = 0;
    while (i < children.length) {
      XmlNode child = (XmlNode) children[i];
      if (child.getName().equals("infos")) {
        int top = Integer.parseInt(child.getAttribute("top"));
        int bottom = Integer.parseInt(child.getAttribute("bottom"));
        int left = Integer.parseInt(child.getAttribute("left"));
        int right = Integer.parseInt(child.getAttribute("right"));
        Object[] infos = child.getChildren();
        int j = 0;
        while (j < infos.length) {
          XmlNode infoNode = (XmlNode) infos[j];
          if (infoNode.getName().equals("info")) {
            LookupEntry entry = new LookupEntry();
            entry.code = Integer.parseInt(infoNode.getAttribute("video_id"));
            entry.label = infoNode.getAttribute("image");
            infoList.addInfo(entry);
            Log.log(InfoMenu.class, new StringBuffer("################video_id:").append(entry.code).append("image: ").append(entry.label).toString());
          } 
          j++;
        } 
        // A box is built for each infos node from the same list, so with several infos nodes the
        // last box is kept and it holds the entries of all of them.
        infoView = new TitleBox(infoList, top, bottom, left, right, this.context);
      } 
      i++;
    } 
  }
  
  public final void update(boolean active) {
    Log.log(InfoMenu.class, "################setcurrrent");
    super.update(active);
    if (!active)
      return;
    // When active, the current item is redrawn in state 1 before the title changes.
    currentItem.draw(1);
    if (infoView != null) {
      infoView.setTitle(currentItem.getVideoId());
    } 
  }
  
  protected final void onElementChanged(int element) {
    Log.log(InfoMenu.class, "################setCurrentElement");
    super.onElementChanged(element);
    if (currentItem != null && infoView != null) {
      infoView.setTitle(currentItem.getVideoId());
    }  
  }
}
