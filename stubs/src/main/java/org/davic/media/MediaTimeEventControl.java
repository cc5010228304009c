// Stand-in for the Blu-ray player's API: the members the programs call.
package org.davic.media;

import javax.media.Control;

public interface MediaTimeEventControl extends Control {
}
