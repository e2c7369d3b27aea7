/*
 * Contract for an audio view: reset its controls, report playback and clean up.
 */
package com.alvivik.highwaypatrol.ui.view;

public interface TTAudioViewTouchControl {
	public void resetControl();
	public boolean isPlaying();
	public void onDestroy();
}
