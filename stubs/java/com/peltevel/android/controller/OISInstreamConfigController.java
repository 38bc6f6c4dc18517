// Stand-in for the OIS ad SDK's in-stream configuration controller: nothing to configure. Not the SDK itself.
package com.peltevel.android.controller;

import com.peltevel.android.model.OISconfig;

public class OISInstreamConfigController {

	public OISInstreamConfigController(OISconfig config) {
	}
}
