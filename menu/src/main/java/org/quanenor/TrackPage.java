/*
 * Extends Page for the setup screen. It also reads the bounds and entries of the audio and
 * subtitle lists from the audios and subtitles children. Each track's normal and highlight images
 * go into static ImagePair arrays, and a panel sprite is cut for each list. SubtitleListRenderer
 * reads those static fields directly. activate only repaints the buttons and leaves the background
 * to drawBackground, which TrackMenuController.redraw calls.
 */
package org.quanenor;

public final class TrackPage extends Page {
    private int selectionMarginLeft = 0;

    /**
     * These are static, so each new TrackPage overwrites them with its own panels and images.
     */
    public static Sprite audioPanel = null;
    public static Sprite subtitlePanel = null;

    public static ImagePair[] audioImages = null;
    public static ImagePair[] subtitleImages = null;

    /**
     * Subclass field initializers run after super(pageNode) returns, so the Page constructor
     * cannot see these lists.
     */
    private TrackList audioTracks = new TrackList();
    private TrackList subtitleTracks = new TrackList();

    /**
     * Unlike Page.activate, this does not redraw the background.
     */
    public final void activate(boolean active) {

        if (!active) {
            return;
        }
        
        for (int i = 0; i < items.size(); i++) {
            // Every item is cast to Button, and null entries are skipped. If no button has
            // selectedId, currentItem must already be set from before.
            Button button = (Button) items.get(i);            
            if (button != null) {
                if (button.getId() == selectedId) {
                    currentItem = button;
                    continue;
                } else {
                    button.paint(0);
                }
            }
        }
        currentItem.paint(1);
    }

    public final int getAudioCount() {
        return audioTracks.getItemCount();
    }

    public final int getSubtitleCount() {
        return subtitleTracks.getItemCount();
    }


    public final TrackList getAudioTracks() {
        return audioTracks;
    }

    public final TrackList getSubtitleTracks() {
        return subtitleTracks;
    }



    public TrackPage(XmlElement pageNode) {
        super(pageNode);

        selectionMarginLeft = Integer.parseInt(pageNode.getAttribute("selection_margin_left"));

        Object[] nestedNodes = pageNode.getChildren();

        for (int i = 0; i < nestedNodes.length; ++i) {
            XmlElement nestedNode = (XmlElement) nestedNodes[i];
            String nodeName = nestedNode.getName();

            // The Page constructor skipped these children; button and video children are ignored
            // here.
            if (nodeName.equals("audios")) {
                loadTracks(nestedNode, audioTracks);
            }

            else if (nodeName.equals("subtitles")) {
                loadTracks(nestedNode, subtitleTracks);
            }
        }

        // Slot i holds the images of the i-th track in XML order; a slot stays null if getItem
        // returns null.
        audioImages = new ImagePair[audioTracks.getItemCount()];
        for (int i = 0; i < audioImages.length; ++i) {
            TrackEntry track = (TrackEntry) audioTracks.getItem(i);
            if (track != null) {
                audioImages[i] = new ImagePair(track.normalImage, track.highlightImage);
            }
        }

        subtitleImages = new ImagePair[subtitleTracks.getItemCount()];
        for (int i = 0; i < subtitleImages.length; ++i) {
            TrackEntry track = (TrackEntry) subtitleTracks.getItem(i);
            if (track != null) {
                subtitleImages[i] = new ImagePair(track.normalImage, track.highlightImage);
            }
        }


        // Each panel sprite is taken from the page background at the bounds of its list.
        audioPanel = new Sprite(this.getBackground(),
                "au_panel_n",
                audioTracks.getLeft(),
                audioTracks.getTop(),
                audioTracks.getWidth(),
                audioTracks.getHeight());

        subtitlePanel = new Sprite(this.getBackground(), 
                "su_panel_n",
                subtitleTracks.getLeft(),
                subtitleTracks.getTop(),
                subtitleTracks.getWidth(),
                subtitleTracks.getHeight());

    }


    /**
     * Every child counts as a track, whatever its element name. Both lists load the same selection
     * image. A missing or non-numeric attribute makes parseInt throw and aborts the page.
     */
    private static void loadTracks(XmlElement tracksNode, TrackList trackList) {
        trackList.setTop(Integer.parseInt(tracksNode.getAttribute("top")));
        trackList.setLeft(Integer.parseInt(tracksNode.getAttribute("left")));
        trackList.setBottom(Integer.parseInt(tracksNode.getAttribute("bottom")));
        trackList.setRight(Integer.parseInt(tracksNode.getAttribute("right")));
        trackList.setItemHeight(Integer.parseInt(tracksNode.getAttribute("item_height")));

        trackList.setSelectionImage(AudioTrack.loadImage("selection.png"));

        Object[] nestedNodes = tracksNode.getChildren();
        for (int i = 0; i < nestedNodes.length; ++i) {
            XmlElement trackNode = (XmlElement) nestedNodes[i];

            TrackEntry track = new TrackEntry();
            track.id = Integer.parseInt(trackNode.getAttribute("id"));
            track.type = Integer.parseInt(trackNode.getAttribute("type"));
            track.name = trackNode.getAttribute("name");
            track.languageCode = Integer.parseInt(trackNode.getAttribute("lang_code"));
            track.normalImage = AudioTrack.loadImage(trackNode.getAttribute("normal"));
            track.highlightImage = AudioTrack.loadImage(trackNode.getAttribute("highlight"));    

            trackList.addItem(track);
        }
    }

    public final int getSelectionMarginLeft() {
        return selectionMarginLeft;
    }

    public final void drawBackground() {
        Painter.clearScreen();
        Painter.drawImage(getBackground(), 0, 0, Config.resolutionX, Config.resolutionY);
        Painter.present();
    }
    
    public final void draw() {
        drawBackground();
    }

    /**
     * Only repaints the item as unselected; currentItem stays set, so a later activate or move
     * starts from it.
     */
    public final void deselect() {
        if (currentItem != null) {
            currentItem.paint(0);
        }
    }
}
