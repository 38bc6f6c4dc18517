// Stand-in for the BD Arena service library (in-memory, no server): ad clip texts, stored only.
package com.calrolin.bdarenaconnector.data;

public class BDArenaAdClipConfigData {

	private String frequencyCapSlotIdentifier, countdownText, clickThruAlertTitle, clickThruAlertMessage, clickThruAlertOpenButtonTitle, clickThruAlertCancelButtonTitle;

	public void setFrequencyCapSlotIdentifier(String value) { frequencyCapSlotIdentifier = value; }
	public void setCountdownText(String value) { countdownText = value; }
	public void setClickThruAlertTitle(String value) { clickThruAlertTitle = value; }
	public void setClickThruAlertMessage(String value) { clickThruAlertMessage = value; }
	public void setClickThruAlertOpenButtonTitle(String value) { clickThruAlertOpenButtonTitle = value; }
	public void setClickThruAlertCancelButtonTitle(String value) { clickThruAlertCancelButtonTitle = value; }
}
