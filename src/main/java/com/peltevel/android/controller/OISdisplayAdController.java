package com.peltevel.android.controller;

import android.widget.RelativeLayout;

import com.peltevel.android.OIS;
import com.peltevel.android.model.OISmodel;
import com.peltevel.android.utils.OISlog;

public class OISdisplayAdController {
	private OISmodel model;
	
	private OISmainController mainController;
	private OISdisplayAdConfigController configController;
	private OISlinearController linearController;
	private OISnonLinearController nonLinearController;
	private OIScountdownController countdownController;
	private OIScloseButtonController closeButtonController;
	private OISsponsorController sponsorController;
    private OISvpaidController vpaidController;
    private OISdisplayController displayAdController;
	private OISlinearMenuController linearMenuController;
	
	/**
	 * Create new display ad controller
	 * @param model
	 */
	public OISdisplayAdController(OISmodel model)
	{
		// Every sub-controller gets this same model, so they all share one ad state and view set.
		this.model = model;
		mainController = new OISmainController(model);
		configController = new OISdisplayAdConfigController(model.getConfig());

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
	
	public void resize()
	{
		OISlog.d("resize");
		model.updateDimensions();
	}


	/**
	 * Unlike the in-stream onBeforeContent, this does not clear the display before the main
	 * controller starts.
	 */
	public void startAd()
	{
		OISlog.d("onBeforeContent");
		mainController.onBeforeContent();
	}


	/**
	 * Get the display ad configuration controller
	 * @return OISdisplayAdConfigController config controller
	 */
	public OISdisplayAdConfigController config(){
		return configController;
	}
	
	
	/**
	 * SET THE TRACKING LISTENER
	 * @param TrackingListener listener
	 */
	public void setTrackingListener(OIS.TrackingListener listener){
		// The tracking listener goes in the same model field the in-stream controller uses.
		model.tListener = listener;
	}
	
	
	/**
	 * SET THE RESPONSE LISTENER
	 * @param ResponseListener listener
	 */
	public void setResponseListener(ResponseListener listener){
		// Display ads use darListener, a separate field from the in-stream rListener, so each flow
		// calls back only its own listener.
		model.darListener = listener;
	}
	
	
	/**
	 * Skip all ads
	 */
	public void skipAllAds(){
		OISlog.d("skipAllAds");

		// The skip tracker fires before anything is torn down, while the current ad is still taken
		// from the model.
		if(model != null && model.getCurrentAd() != null)
			model.getCurrentAd().callTracker("skip");



		linearController.skip();
		nonLinearController.skip();
		countdownController.skip();
		closeButtonController.skip();
		sponsorController.skip();


		// Each ad view is closed only if the model currently holds one, so skipping with no ad
		// view showing is allowed.
		if (model.getVpaidView() != null)
			model.getVpaidView().close();


        if (model.getDisplayAdView() != null)
            model.getDisplayAdView().close();

		if (model.getWebView() != null)
			model.getWebView().close();


		// The linear menu is skipped last, after the ad views are closed.
		linearMenuController.skip();
	}
	
	
	/**
	 * Fire the click tracker
	 */
	public void fireClickThruTracker()
	{
		model.getCurrentAd().callTracker("click");
	}
	
	
	/**
	 * Get the ad holder element to add elements to
	 */
	public RelativeLayout getAdHolder(){
		return model.getAdHolder();
	}


	public interface ResponseListener {

		/**
		 * Align all ads with the new player dimensions
		 * @param rWidth
		 * @param rHeight
		 * @return
		 */
		public int[] updateDimensions(int rWidth, int rHeight);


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
	}

}
