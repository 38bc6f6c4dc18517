// Stand-in for the OIS ad SDK's linear ad menu controller: shows nothing, so skip() has nothing to remove. Not the SDK itself.
package com.peltevel.android.controller;

import com.peltevel.android.model.OISmodel;

public class OISlinearMenuController {

	public OISlinearMenuController(OISmodel model) {
	}

	public void skip() {
	}
}
