/*
 * Callbacks for an object being shown and hidden, which PlayableEntry passes to BluRayPlayer.
 */
package org.quanenor;

public interface ScreenLifecycle
{
    void onShow();
    void onHide();
}
