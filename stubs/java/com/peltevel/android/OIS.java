// Stand-in for the OIS ad SDK's OIS class: only the tracking listener the controllers take. Not the SDK itself.
package com.peltevel.android;

public class OIS {

	public interface TrackingListener {
		public void onTrackingEvent(String event);
	}
}
