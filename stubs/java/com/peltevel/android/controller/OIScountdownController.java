// Stand-in for the OIS ad SDK's countdown controller: shows nothing, so skip() has nothing to remove. Not the SDK itself.
package com.peltevel.android.controller;

import com.peltevel.android.model.OISmodel;

public class OIScountdownController {

	public OIScountdownController(OISmodel model) {
	}

	public void skip() {
	}
}
