/*
 * Tests how an instream ad controller hands the content back. showingAd builds the controller on a
 * holder layout and records every tracking event and every response callback name in calls. It
 * then starts a linear ad and checks that its view is in the holder. The tests compare the exact
 * recorded order and check that the holder is empty again.
 */
package com.peltevel.android.controller;

import static org.junit.Assert.assertEquals;

import android.widget.RelativeLayout;

import com.calrolin.sequency.AppTestBase;
import com.peltevel.android.model.OISmodel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class OISinstreamControllerTest extends AppTestBase {

	private final List<String> calls = new ArrayList<>();
	private final RelativeLayout holder = new RelativeLayout(RuntimeEnvironment.getApplication());

	// A controller with a placeholder ad on show; its listeners note what they hear.
	private OISinstreamController showingAd() {
		OISinstreamController ad = new OISinstreamController(new OISmodel(holder));
		ad.setTrackingListener(event -> calls.add("track " + event));
		// The proxy answers each ResponseListener method by adding its name, so no callback has to
		// be written out.
		ad.setResponseListener((OISinstreamController.ResponseListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { OISinstreamController.ResponseListener.class }, (proxy, method, args) -> {
					calls.add(method.getName());
					return null;
				}));
		ad.onBeforeContent();
		ad.startLinearAd();
		assertEquals(1, holder.getChildCount());
		// Setup callbacks are dropped, leaving only what skip or stop produces.
		calls.clear();
		return ad;
	}

	@Test
	public void skipAllAdsTracksTheSkipAndHandsContentBack() {
		showingAd().skipAllAds();
		assertEquals(List.of("track skip", "proceedStart"), calls);
		assertEquals(0, holder.getChildCount());
	}

	@Test
	public void stopLinearAdHandsContentBackUntracked() {
		showingAd().stopLinearAd();
		// stopLinearAd hands the content back without a tracking event, unlike skipAllAds.
		assertEquals(List.of("proceedStart"), calls);
		assertEquals(0, holder.getChildCount());
	}
}
