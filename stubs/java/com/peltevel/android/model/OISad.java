// Stand-in for the OIS ad SDK's ad: the placeholder view shown and its trackers. Not the SDK itself.
package com.peltevel.android.model;

import android.view.View;

public class OISad {
	private OISmodel model;
	private View view;

	public OISad(OISmodel model, View view) {
		this.model = model;
		this.view = view;
	}

	public View getView() {
		return view;
	}

	public void callTracker(String event) {
		if (model.tListener != null)
			model.tListener.onTrackingEvent(event);
	}
}
