/*
 * Builds the audio and subtitle selection setup from an XML node. Each audios or subtitles child
 * becomes a TrackList, and each of its children a TrackEntry with loaded images. The constructor
 * then puts ButtonItem arrays and FramePanel sprites into static fields, which SubtitleMenu draws
 * from; every construction replaces them. The remaining methods report counts and page sizes,
 * redraw inherited items selected or unselected, and paint the panel image over the whole screen.
 */
package org.quanenor;

public final class TrackSelectionPanel extends Menu {
   public static FramePanel audioPanel = null;
   public static FramePanel subtitlePanel = null;
   private int selectionMarginLeft = 0;
   public static ButtonItem[] audioItems = null;
   public static ButtonItem[] subtitleItems = null;
   private TrackList audioList = new TrackList();
   private TrackList subtitleList = new TrackList();

   public TrackSelectionPanel(XmlNode node) {
      super(node);
      // Integer.parseInt throws NumberFormatException if this attribute is not an integer.
      this.selectionMarginLeft = Integer.parseInt(node.getAttribute("selection_margin_left"));
      Object[] children = node.getChildren();

      XmlNode child;
      String name;
      for(int i = 0; i < children.length; ++i) {
         // Children with other names are ignored; a second audios or subtitles child overwrites
         // that list's geometry and appends more tracks.
         if ((name = (child = (XmlNode)children[i]).getName()).equals("audios")) {
            parseTracks(child, this.audioList);
         } else if (name.equals("subtitles")) {
            parseTracks(child, this.subtitleList);
         }
      }

      TrackEntry entry;
      int count = this.audioList.getTrackCount();
      audioItems = new ButtonItem[count];

      int index;
      for(index = 0; index < count; ++index) {
         // A null track leaves its ButtonItem slot null.
         if ((entry = (TrackEntry)this.audioList.getTrack(index)) != null) {
            audioItems[index] = new ButtonItem(entry.normalImage, entry.highlightImage);
         }
      }

      count = this.subtitleList.getTrackCount();
      subtitleItems = new ButtonItem[count];

      for(index = 0; index < count; ++index) {
         if ((entry = (TrackEntry)this.subtitleList.getTrack(index)) != null) {
            subtitleItems[index] = new ButtonItem(entry.normalImage, entry.highlightImage);
         }
      }

      // getHeight gives right - left and getWidth gives bottom - top, so each panel gets the
      // list's horizontal extent first and its vertical extent second.
      audioPanel = new FramePanel(this.getImage(), "au_panel_n", this.audioList.getLeft(), this.audioList.getTop(), this.audioList.getHeight(), this.audioList.getWidth());
      subtitlePanel = new FramePanel(this.getImage(), "su_panel_n", this.subtitleList.getLeft(), this.subtitleList.getTop(), this.subtitleList.getHeight(), this.subtitleList.getWidth());
   }

   private static void parseTracks(XmlNode node, TrackList list) {
      list.setTop(Integer.parseInt(node.getAttribute("top")));
      list.setLeft(Integer.parseInt(node.getAttribute("left")));
      list.setBottom(Integer.parseInt(node.getAttribute("bottom")));
      list.setRight(Integer.parseInt(node.getAttribute("right")));
      list.setItemHeight(Integer.parseInt(node.getAttribute("item_height")));
      // Every list gets selection.png as its background, which SubtitleMenu draws as the
      // active-subtitle marker.
      list.setBackground(ImageLoader.loadImage("selection.png"));
      Object[] children = node.getChildren();

      // Every child element becomes a track whatever its name; lang_code goes into langCode, and
      // languageCode is not set.
      for(int i = 0; i < children.length; ++i) {
         XmlNode child = (XmlNode)children[i];
         TrackEntry entry;
         (entry = new TrackEntry()).id = Integer.parseInt(child.getAttribute("id"));
         entry.type = Integer.parseInt(child.getAttribute("type"));
         entry.name = child.getAttribute("name");
         entry.langCode = Integer.parseInt(child.getAttribute("lang_code"));
         entry.normalImage = ImageLoader.loadImage(child.getAttribute("normal"));
         entry.highlightImage = ImageLoader.loadImage(child.getAttribute("highlight"));
         list.addTrack(entry);
      }

   }

   /**
    * Redraws every item unselected except the one whose Y equals selectedIndex, which becomes
    * selected and is drawn last in state 1; if none matches, selected keeps its previous value, and
    * if that is null no item is drawn selected.
    */
   public final void setActive(boolean active) {
      // Does nothing when active is false; every element of items must be an ImageItem or the cast
      // fails.
      if (active) {
         for(int i = 0; i < this.items.size(); ++i) {
            ImageItem item;
            if ((item = (ImageItem)this.items.get(i)) != null) {
               if (item.getY() == this.selectedIndex) {
                  this.selected = item;
               } else {
                  item.draw(0);
               }
            }
         }

         if (this.selected != null) {
            this.selected.draw(1);
         }
      }
   }

   public final int getAudioCount() {
      return this.audioList.getTrackCount();
   }

   public final int getSubtitleCount() {
      return this.subtitleList.getTrackCount();
   }

   public final int getAudioItemsPerPage() {
      return this.audioList.getVisibleCount();
   }

   /**
    * Rows per page, computed by TrackList as (bottom - top) / itemHeight.
    */
   public final int getSubtitleItemsPerPage() {
      return this.subtitleList.getVisibleCount();
   }

   public final TrackList getAudioList() {
      return this.audioList;
   }

   public final TrackList getSubtitleList() {
      return this.subtitleList;
   }

   public final int getSelectionMarginLeft() {
      return this.selectionMarginLeft;
   }

   public final void drawPanel() {
      Gfx.clearAll();
      // The panel image is drawn scaled to the configured screen resolution.
      Gfx.drawImage(this.getImage(), 0, 0, AppConfig.resolutionX, AppConfig.resolutionY);
      Gfx.flushFrame();
   }

   public final void draw() {
      this.drawPanel();
   }

   /**
    * The selected reference is kept, so setActive draws it selected again when no item matches.
    */
   public final void clearSelection() {
      if (this.selected != null) {
         this.selected.draw(0);
      }

   }
}
