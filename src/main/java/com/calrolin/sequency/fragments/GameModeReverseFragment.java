package com.calrolin.sequency.fragments;

import android.widget.ViewAnimator;

public class GameModeReverseFragment extends GameModeClassicFragment {

	private int boxToFlipIndex = -1;
	
	/**
	 * Hands out boxes from last to first. With 4 boxes the indexes are 3, 2, 1 and 0; each
	 * sequence's first attempt restarts at the last box.
	 */
	protected ViewAnimator getSequencerBoxToFlip() {
		if (numAttempts == 0) {
			boxToFlipIndex = sequenceNumBoxes - 1;
		}
		
		ViewAnimator boxToFlip = sequencerBoxFlippersList.get(boxToFlipIndex);
		boxToFlipIndex--;
		
		return boxToFlip;
	}
}
