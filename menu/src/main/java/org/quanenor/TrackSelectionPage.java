/*
 * Extends MenuPage with audio and subtitle track lists. After the base constructor builds the
 * page's buttons, it reads the "audios" and "subtitles" children into two Layouts. It then fills
 * static image-pair arrays and two static panel regions from them, so each instance built replaces
 * what other code reads through those fields. AudioSubtitleScreen drives it: activate highlights a
 * button, clearSelection drops that highlight when focus moves to a track list, and drawPanel
 * redraws the full-screen background.
 */
package org.quanenor;

public final class TrackSelectionPage extends MenuPage
{
    /**
     * Static and rebuilt by each constructor call.
     */
    public static ImageRegion audioPanel;
    public static ImageRegion subtitlePanel;
    private int selectionMarginLeft;
    public static ImagePair[] audioImages;
    public static ImagePair[] subtitleImages;
    private Layout audioList;
    private Layout subtitleList;

    public TrackSelectionPage(final ConfigNode configNode) {
        super(configNode);
        this.selectionMarginLeft = 0;
        this.audioList = new Layout();
        this.subtitleList = new Layout();
        // selection_margin_left must be present and numeric, or construction fails with
        // NumberFormatException.
        this.selectionMarginLeft = Integer.parseInt(configNode.getAttribute("selection_margin_left"));
        final Object[] children = configNode.getChildren();
        for (int i = 0; i < children.length; ++i) {
            final ConfigNode child = (ConfigNode)children[i];
            final String tagName = child.getName();
            if (tagName.equals("audios")) {
                parseTrackList(child, this.audioList);
            }
            else if (tagName.equals("subtitles")) {
                parseTrackList(child, this.subtitleList);
            }
        }
        final int audioCount;
        // Arrays are sized to the item counts, so slot j pairs with item j; a null item leaves its
        // slot null.
        TrackSelectionPage.audioImages = new ImagePair[audioCount = this.audioList.getItemCount()];
        for (int j = 0; j < audioCount; ++j) {
            final TrackItem audioItem;
            if ((audioItem = (TrackItem)this.audioList.getItem(j)) != null) {
                TrackSelectionPage.audioImages[j] = new ImagePair(audioItem.image, audioItem.highlightImage);
            }
        }
        final int subtitleCount;
        TrackSelectionPage.subtitleImages = new ImagePair[subtitleCount = this.subtitleList.getItemCount()];
        for (int k = 0; k < subtitleCount; ++k) {
            final TrackItem subtitleItem;
            if ((subtitleItem = (TrackItem)this.subtitleList.getItem(k)) != null) {
                TrackSelectionPage.subtitleImages[k] = new ImagePair(subtitleItem.image, subtitleItem.highlightImage);
            }
        }
        // The panel regions are cut from the page background using each list's parsed position and
        // size.
        TrackSelectionPage.audioPanel = new ImageRegion(this.getBackgroundImage(), "au_panel_n", this.audioList.getTop(), this.audioList.getLeft(), this.audioList.getHeight(), this.audioList.getWidth());
        TrackSelectionPage.subtitlePanel = new ImageRegion(this.getBackgroundImage(), "su_panel_n", this.subtitleList.getTop(), this.subtitleList.getLeft(), this.subtitleList.getHeight(), this.subtitleList.getWidth());
    }

    private static void parseTrackList(final ConfigNode configNode, final Layout list) {
        // Reads the list's position attributes and item_height into the layout and gives it the
        // shared selection image.
        list.setLeft(Integer.parseInt(configNode.getAttribute("top")));
        list.setTop(Integer.parseInt(configNode.getAttribute("left")));
        list.setRight(Integer.parseInt(configNode.getAttribute("bottom")));
        list.setBottom(Integer.parseInt(configNode.getAttribute("right")));
        list.setCellSize(Integer.parseInt(configNode.getAttribute("item_height")));
        list.setImage(Assets.loadImage("selection.png"));
        final Object[] children = configNode.getChildren();
        for (int i = 0; i < children.length; ++i) {
            final ConfigNode child = (ConfigNode)children[i];
            // Each child becomes one TrackItem with its parsed attributes and its normal and
            // highlight images, added in document order, which fixes its index in the list and in
            // the image arrays.
            final TrackItem item = new TrackItem();
            item.state = Integer.parseInt(child.getAttribute("id"));
            item.height = Integer.parseInt(child.getAttribute("type"));
            item.label = child.getAttribute("name");
            item.width = Integer.parseInt(child.getAttribute("lang_code"));
            item.image = Assets.loadImage(child.getAttribute("normal"));
            item.highlightImage = Assets.loadImage(child.getAttribute("highlight"));
            list.addItem(item);
        }
    }

    @Override
    public final void activate(final boolean b) {
        if (!b) {
            return;
        }
        // Unlike the base version, this casts every element to Button and draws nothing, so the
        // page must hold only buttons; selected must also end non-null, either because some id
        // matches selectedType or because a button was chosen before, since it is set to state 1
        // unconditionally.
        for (int i = 0; i < this.elements.size(); ++i) {
            final Button selected;
            if ((selected = (Button)this.elements.get(i)) != null) {
                if (selected.getId() == this.selectedType) {
                    this.selected = selected;
                }
                else {
                    selected.setState(0);
                }
            }
        }
        this.selected.setState(1);
    }

    public final int getAudioCount() {
        return this.audioList.getItemCount();
    }

    public final int getSubtitleCount() {
        return this.subtitleList.getItemCount();
    }

    /**
     * Both selected-index getters answer with the list's getColumns value.
     */
    public final int getAudioSelectedIndex() {
        return this.audioList.getColumns();
    }

    public final int getSubtitleSelectedIndex() {
        return this.subtitleList.getColumns();
    }

    public final Layout getAudioList() {
        return this.audioList;
    }

    public final Layout getSubtitleList() {
        return this.subtitleList;
    }

    /**
     * getLayout, getVisibleCount and getTotalItems all read the subtitle list, not the audio list.
     */
    public final Layout getLayout() {
        return this.subtitleList;
    }

    public final int getVisibleCount() {
        return this.subtitleList.getColumns();
    }

    /**
     * Gives the same value as getSelectionMarginLeft.
     */
    public final int getDescriptionOffset() {
        return this.selectionMarginLeft;
    }

    public final int getTotalItems() {
        return this.subtitleList.getItemCount();
    }

    public final int getSelectionMarginLeft() {
        return this.selectionMarginLeft;
    }

    public final void drawPanel() {
        FrameRenderer.beginFrame();
        FrameRenderer.drawImage(this.getBackgroundImage(), 0, 0, AppContext.resolutionX, AppContext.resolutionY);
        FrameRenderer.endFrame();
    }

    @Override
    public final void drawBackground() {
        // Lets MenuPage callers and drawPanel share one drawing path.
        this.drawPanel();
    }

    public final void clearSelection() {
        // Drops the highlight but keeps selected, so later moves start from that button.
        if (this.selected != null) {
            this.selected.setState(0);
        }
    }
}
