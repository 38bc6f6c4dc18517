// Stand-in for the OIS ad SDK's sponsor controller: shows nothing, so skip() has nothing to remove. Not the SDK itself.
package com.peltevel.android.controller;

import com.peltevel.android.model.OISmodel;

public class OISsponsorController {

	public OISsponsorController(OISmodel model) {
	}

	public void skip() {
	}
}
