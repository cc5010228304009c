// Stand-in for the Blu-ray player's API: the members the programs call.
package org.bluray.media;

public interface PrimaryAudioControl extends AudioControl {
}
