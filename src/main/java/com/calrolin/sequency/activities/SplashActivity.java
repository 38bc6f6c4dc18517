/*
 * Shows a full-screen splash, initializes the arena connector with the app key and registers an
 * event observer, then requests authentication after a two-second delay. The observer's callbacks
 * decide what happens next. A successful auth requests an ad clip into the clip container, and a
 * ready clip is shown and played at once. Auth failure, ad failure and the end of playback each
 * call startMainActivity, which launches MainActivity and finishes the splash. The observer is
 * unregistered in onDestroy.
 */
package com.calrolin.sequency.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.bdarenaconnector.BDArenaConnector;
import com.calrolin.bdarenaconnector.core.BDArenaConnectorAdapter;
import com.calrolin.bdarenaconnector.data.BDArenaAdClipConfigData;
import com.calrolin.bdarenaconnector.data.BDArenaPlayerData;
import com.calrolin.bdarenaconnector.exception.BDArenaError;
import com.calrolin.sequency.FontManager;
import com.calrolin.sequency.R;

public class SplashActivity extends Activity {

    // TIMEOUT SPLASH MILLISECONDS
    private static final int TIMEOUT_SPLASH = 2000;

    private TextView appNameTV;

    /**
     * Holds the ad clip; it is made visible only once a clip is ready and is hidden again when
     * playback ends.
     */
    private RelativeLayout clipContainer;

    /**
     * Kept in a field so onDestroy can unregister the same observer instance that onCreate
     * registered.
     */
    private BDArenaConnectorAdapter arenaHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // FULL SCREEN
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The full-screen flag is set before the content view is inflated, so the splash is full
        // screen from its first layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // TOP BAR
        appNameTV = (TextView) findViewById(R.id.app_name_tv);
        appNameTV.setTypeface(FontManager.getSquareFont(this, FontManager.TYPEFACE_REGULAR));

        // CLIP BAR
        clipContainer = (RelativeLayout)findViewById(R.id.clip_container);

        // BD ARENA CONNECTOR INITIALIZATION
        BDArenaConnector.initializeWithAppKey(this, getResources().getString(R.string.arena_app_key), false);
        // The handler is created and registered before the delayed auth request is posted, so the
        // auth callbacks can reach it.
        arenaHandler = new ArenaHandler();

        // BD Arena connector observer registration
        BDArenaConnector.getInstance().registerEventsObserver(arenaHandler);

        // REQUEST AUTH AFTER TIMEOUT
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                // The Handler was created on the thread running onCreate, so this request runs on
                // the UI thread once TIMEOUT_SPLASH (2000 ms) has passed.
                BDArenaConnector.getInstance().requestAuth();
            }
        }, TIMEOUT_SPLASH);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the observer so connector events no longer reach this finished activity.
        BDArenaConnector.getInstance().unregisterEventsObserver(arenaHandler);
    }


    // ----------------------------------------------------------------------------------------
    // PRIVATE ROUTINES
    // ----------------------------------------------------------------------------------------

    private void startMainActivity() {

        // finish() removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    // ----------------------------------------------------------------------------------------
    // PRIVATE CLASS FOR ARENA CONNECTOR EVENTS MANAGEMENT
    // ----------------------------------------------------------------------------------------

    private class ArenaHandler extends BDArenaConnectorAdapter {

        @Override
        public void arenaConnectorAuthReceivedForLocalPlayerWithData(BDArenaPlayerData bdArenaPlayerData, boolean alreadyMet, boolean isOffline) {

            // AD CLIP CONFIG
            BDArenaAdClipConfigData config = new BDArenaAdClipConfigData();
            // These values set the frequency-cap slot and the countdown and click-through prompt
            // texts that the connector uses with the clip.
            config.setFrequencyCapSlotIdentifier("PREAPP");
            config.setCountdownText("App will start in [remaining] seconds...");
            config.setClickThruAlertTitle("Thanks for the click!");
            config.setClickThruAlertMessage("Do you want to open the website?");
            config.setClickThruAlertOpenButtonTitle("Yeah!");
            config.setClickThruAlertCancelButtonTitle("No, thanks");

            // ADVERTISING REQUEST
            BDArenaConnector.getInstance().advRequestAdClipInView(SplashActivity.this, clipContainer, config);
        }

        @Override
        public void arenaConnectorAuthFailedForLocalPlayerWithError(BDArenaError bdArenaError) {

            // If auth fails, no ad is requested and the app goes straight to the main activity.
            startMainActivity();
        }

        @Override
        public void arenaAdvConnectorClipReadyToPlay(RelativeLayout relativeLayout) {

            super.arenaAdvConnectorClipReadyToPlay(relativeLayout);

            // The container becomes visible only now, so nothing is shown in it until a clip is
            // ready.
            clipContainer.setVisibility(View.VISIBLE);

            // AUTO PLAY AD CLIP
            BDArenaConnector.getInstance().advPlayAdClipInView(clipContainer);
        }

        @Override
        public void arenaAdvConnectorClipDidFailToReceiveAd(RelativeLayout relativeLayout, BDArenaError bdArenaError) {

            super.arenaAdvConnectorClipDidFailToReceiveAd(relativeLayout, bdArenaError);

            // If no ad is received, the splash is still left, so startup never waits on an ad.
            startMainActivity();
        }

        @Override
        public void arenaAdvConnectorClipDidFinishPlayback(RelativeLayout relativeLayout, int finishStatusId) {

            super.arenaAdvConnectorClipDidFinishPlayback(relativeLayout, finishStatusId);

            // HIDE AD CLIP
            clipContainer.setVisibility(View.INVISIBLE);

            // Together with the two failure callbacks, this is one of three places where the
            // splash hands over to MainActivity.
            startMainActivity();
        }
    }
}
