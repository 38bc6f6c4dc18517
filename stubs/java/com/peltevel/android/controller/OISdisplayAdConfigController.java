// Stand-in for the OIS ad SDK's display ad configuration controller: nothing to configure. Not the SDK itself.
package com.peltevel.android.controller;

import com.peltevel.android.model.OISconfig;

public class OISdisplayAdConfigController {

	public OISdisplayAdConfigController(OISconfig config) {
	}
}
