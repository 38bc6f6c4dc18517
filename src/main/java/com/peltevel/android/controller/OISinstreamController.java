package com.peltevel.android.controller;

import android.widget.RelativeLayout;

import com.peltevel.android.OIS;
import com.peltevel.android.model.OISmodel;
import com.peltevel.android.utils.OISlog;

public class OISinstreamController {
	private OISmodel model;
	
	private OISmainController mainController;
	private OISInstreamConfigController configController;
	private OISlinearController linearController;
	private OISnonLinearController nonLinearController;
	private OIScountdownController countdownController;
	private OIScloseButtonController closeButtonController;
	private OISsponsorController sponsorController;
    private OISvpaidController vpaidController;
    private OISdisplayController displayAdController;
	private OISlinearMenuController linearMenuController;
	
	/**
	 * Create new in-stream controller
	 * @param model
	 */
	public OISinstreamController(OISmodel model)
	{
		// Every sub-controller gets this same model, so they all share one ad state and view set.
		this.model = model;
		mainController = new OISmainController(model);
		configController = new OISInstreamConfigController(model.getConfig());
		 
		linearController = new OISlinearController(model);
		nonLinearController = new OISnonLinearController(model);
		countdownController = new OIScountdownController(model);
		closeButtonController = new OIScloseButtonController(model);
		sponsorController = new OISsponsorController(model);
        vpaidController = new OISvpaidController(model);
        displayAdController = new OISdisplayController(model);
		linearMenuController = new OISlinearMenuController(model);
		
		OISlog.i("Init OIS Android v1.8.6");
	}
	
	
	public void resize(){
		OISlog.d("resize");
		model.updateDimensions();
	}
	
	
	/**
	 * Get the In-Stream configuration controller
	 * @return OISInstreamConfigController config controller
	 */
	public OISInstreamConfigController config(){
		return configController;
	}
	
	
	/**
	 * SET THE RESPONSE LISTENER
	 * @param ResponseListener listener
	 */
	public void setResponseListener(ResponseListener listener){
		// This is the listener that skipAllAds and stopLinearAd call proceedStart on; while it is
		// unset, content is never handed back.
		model.rListener = listener;
	}
	
	
	/**
	 * SET THE TRACKING LISTENER
	 * @param TrackingListener listener
	 */
	public void setTrackingListener(OIS.TrackingListener listener){
		model.tListener = listener;
	}
	
	
	/**
	 * INFORM THE LIBRARY OF CONTENT AD 
	 */
	public void onBeforeContent(){
		OISlog.d("onBeforeContent");
		// Clears anything left from an earlier ad before the main controller starts the next one.
		resetDisplay();
		mainController.onBeforeContent();
	}
	
	
	/**
	 * Inform the library the content has ended
	 */
	public void onAfterContent(){
		OISlog.d("onAfterContent");
		mainController.onAfterContent();
	}

	
	
	/**
	 * Checks if the ad is in linear state
	 * @return bool
	 */
	public boolean adIsPlaying() {
		// Only the "linear_play" state counts as playing; any other linear state returns false.
		return model.getState().equals("linear_play");
	}
	
	
	/**
	 * Fire the click tracker
	 */
	public void fireClickThruTracker()
	{
		model.getCurrentAd().callTracker("click");
	}
	
	
	/**
	 * Skip all ads and release content back
	 */
	public void skipAllAds()
	{
		OISlog.d("skipAllAds");

		// The skip tracker fires before the display is reset, while the current ad is still taken
		// from the model.
		if(model != null && model.getCurrentAd() != null)
			model.getCurrentAd().callTracker("skip");

		resetDisplay();

		// After a skip, the player is told to go to the start of the content.
		if(model.rListener != null )
			model.rListener.proceedStart();
	}
	
	
	/**
	 * RESET THE DISPLAY
	 */
	private void resetDisplay(){
		OISlog.d("resetDisplay");
		linearController.skip();
		nonLinearController.skip();
		countdownController.skip();
		closeButtonController.skip();
		sponsorController.skip();

		if (model.getVpaidView() != null)
			model.getVpaidView().close();

        if (model.getDisplayAdView() != null)
            model.getDisplayAdView().close();

		if (model.getWebView() != null)
			model.getWebView().close();

		linearMenuController.skip();
	}



	/**
	 * Update the content status to get the percent of playback and adjust the midroll options accordingly
	 * @param duration
	 * @param currentTime
	 * @param isPaused
	 */
	public void updateContentStatus(int duration, int currentTime, boolean isPaused){

		// Zero or negative durations are ignored, and the last positive duration is kept.
		if(duration > 0)
			model.setContentDuration(duration);

		// Zero is a valid position, while negative values leave the stored position unchanged.
		if(currentTime >= 0)
			model.setContentPosition(currentTime);

		// The paused flag is always stored, so each call has to pass the player's current pause
		// state.
		model.setContentPaused(isPaused);

		// The midroll check runs on every status update, even if no value above was stored.
		mainController.checkForMidroll();
	}


	public void startLinearAd(){
		OISlog.d("startLinearAd");
		model.startLinear();
	}

	public void pauseLinearAd(){
		OISlog.d("pauseLinearAd");
		model.pauseLinear();
	}


	public void resumeLinearAd(){
		OISlog.d("resumeLinearAd");
		model.resumeLinear();
	}


	/**
	 * Same teardown and hand-back as skipAllAds, except no skip tracker is fired.
	 */
	public void stopLinearAd(){
		OISlog.d("stopLinearAd");
		resetDisplay();

		if(model.rListener != null )
			model.rListener.proceedStart();
	}
	
	public RelativeLayout getAdHolder(){
		return model.getAdHolder();
	}

	
	public interface ResponseListener {

		/**
		 * Pause video content
		 * @param pause
		 */
		public void pauseContent(boolean pause);


		/**
		 * Tell the video player to proceed to the start of the content
		 */
		public void proceedStart();


		/**
		 * Tell the video player to proceed to the end of the content
		 */
		public void proceedEnd();


		/**
		 * Tell video player to show controls
		 */
		public void showControls();


		/**
		 * Tell video player to hide controls
		 */
		public void hideControls();


		/**
		 * Align all ads with the new player dimensions
		 * @param rWidth
		 * @param rHeight
		 * @return
		 */
		public int[] updateDimensions(int rWidth, int rHeight);


		/**
		 * Midroll advertising state
		 * @param state
		 */
		public void midrollIsActive(boolean state);


		/**
		 * Handle the click through of ads
		 * @param url
		 * @return
		 */
		public boolean handleClickThru(String url);


		/**
		 * Inform the developer the ad is about to be displayed
		 */
		public void willShowAd();



		/**
		 * Called right before when the ad does not load and close the display ad
		 */
		public void didFailLoad();


		/**
		 * Ad is all set and the play will begin after little time
		 */
		public void linearPreparedToPlay();


		/**
		 * update the current state of the progress bar
		 */
		public void updateProgress(int currentTime, int duration, int percentage);

	}

}
