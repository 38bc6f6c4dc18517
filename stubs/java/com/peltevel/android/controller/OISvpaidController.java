// Stand-in for the OIS ad SDK's VPAID controller: does nothing. Not the SDK itself.
package com.peltevel.android.controller;

import com.peltevel.android.model.OISmodel;

public class OISvpaidController {

	public OISvpaidController(OISmodel model) {
	}
}
