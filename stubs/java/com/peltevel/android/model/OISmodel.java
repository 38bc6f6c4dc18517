// Stand-in for the OIS ad SDK's model: the ad holder, listeners, state and current ad the controllers share. Not the SDK itself.
package com.peltevel.android.model;

import android.widget.RelativeLayout;

import com.peltevel.android.OIS;
import com.peltevel.android.controller.OISdisplayAdController;
import com.peltevel.android.controller.OISinstreamController;

public class OISmodel {
	public OISinstreamController.ResponseListener rListener;
	public OISdisplayAdController.ResponseListener darListener;
	public OIS.TrackingListener tListener;

	private RelativeLayout adHolder;
	private OISconfig config = new OISconfig();
	private String state = "idle";
	private int contentDuration, contentPosition;
	private boolean contentPaused;
	private OISad currentAd;
	// Never set here: the placeholder ad has no VPAID, display or web view.
	private OISadView vpaidView, displayAdView, webView;

	public OISmodel(RelativeLayout adHolder) {
		this.adHolder = adHolder;
	}

	public RelativeLayout getAdHolder() {
		return adHolder;
	}

	public OISconfig getConfig() {
		return config;
	}

	public String getState() {
		return state;
	}

	public void startLinear() {
		state = "linear_play";
	}

	public void pauseLinear() {
		state = "linear_pause";
	}

	public void resumeLinear() {
		state = "linear_play";
	}

	public void setContentDuration(int duration) {
		contentDuration = duration;
	}

	public void setContentPosition(int position) {
		contentPosition = position;
	}

	public void setContentPaused(boolean paused) {
		contentPaused = paused;
	}

	// The placeholder fills the ad holder, so there is nothing to align.
	public void updateDimensions() {
	}

	public OISad getCurrentAd() {
		return currentAd;
	}

	public void setCurrentAd(OISad ad) {
		currentAd = ad;
	}

	public OISadView getVpaidView() {
		return vpaidView;
	}

	public OISadView getDisplayAdView() {
		return displayAdView;
	}

	public OISadView getWebView() {
		return webView;
	}
}
