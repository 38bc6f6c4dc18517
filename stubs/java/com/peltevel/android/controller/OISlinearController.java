// Stand-in for the OIS ad SDK's linear ad controller: skip() takes the placeholder ad away. Not the SDK itself.
package com.peltevel.android.controller;

import com.peltevel.android.model.OISmodel;

public class OISlinearController {
	private OISmodel model;

	public OISlinearController(OISmodel model) {
		this.model = model;
	}

	public void skip() {
		if (model.getCurrentAd() == null)
			return;
		model.getAdHolder().removeView(model.getCurrentAd().getView());
		model.setCurrentAd(null);
	}
}
