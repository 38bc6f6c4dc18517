// Stand-in for the OIS ad SDK's display ad view controller: does nothing. Not the SDK itself.
package com.peltevel.android.controller;

import com.peltevel.android.model.OISmodel;

public class OISdisplayController {

	public OISdisplayController(OISmodel model) {
	}
}
