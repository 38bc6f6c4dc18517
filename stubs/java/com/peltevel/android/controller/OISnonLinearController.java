// Stand-in for the OIS ad SDK's non-linear ad controller: shows nothing, so skip() has nothing to remove. Not the SDK itself.
package com.peltevel.android.controller;

import com.peltevel.android.model.OISmodel;

public class OISnonLinearController {

	public OISnonLinearController(OISmodel model) {
	}

	public void skip() {
	}
}
