// Stand-in for the OIS ad SDK's main controller: fetches no ad, shows a plain "AD" placeholder. Not the SDK itself.
package com.peltevel.android.controller;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltevel.android.model.OISad;
import com.peltevel.android.model.OISmodel;

public class OISmainController {
	private OISmodel model;

	public OISmainController(OISmodel model) {
		this.model = model;
	}

	public void onBeforeContent() {
		RelativeLayout holder = model.getAdHolder();
		TextView ad = new TextView(holder.getContext());
		ad.setText("AD");
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.DKGRAY);
		ad.setGravity(Gravity.CENTER);
		holder.addView(ad, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		model.setCurrentAd(new OISad(model, ad));

		if (model.rListener != null)
			model.rListener.linearPreparedToPlay();
		if (model.darListener != null)
			model.darListener.willShowAd();
	}

	// No postroll or midroll is served.
	public void onAfterContent() {
	}

	public void checkForMidroll() {
	}
}
