/*
 * Swaps the fragment shown in the activity's content container as a singleton. The manager is tied
 * to the Activity passed on the first getInstance call. It records each replaced fragment in a
 * list and uses goBack to report whether the current screen is below the first level.
 */
package com.calrolin.sequency;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

import com.calrolin.sequency.config.AnimConfig;
import com.calrolin.sequency.fragments.parents.FirstLevelFragment;

import java.util.ArrayList;

public class FragmentsManager {

	// FIELDS
	private static FragmentsManager instance;
	private Context context;
	private Fragment contentFragment;
	/**
	 * Only appended to or cleared here; no code shown reads it.
	 */
	private ArrayList<Fragment> fragmentsQueue;


	// METHODS
	public static FragmentsManager getInstance(Context context) {
		if(instance == null) {
			instance = new FragmentsManager(context);
		}
		return instance;
	}


	// CONSTRUCTOR
	private FragmentsManager(Context context) {
		this.context = context;
		fragmentsQueue = new ArrayList<Fragment>();
	}


	// GETTERS AND SETTERS
	public Fragment getContentFragment() {
		return contentFragment;
	}

	public void setContentFragment(Fragment fragment, boolean eraseQueue, int animation) {
		if(eraseQueue)
			fragmentsQueue.clear();
		// On the first call this adds null, because no fragment has been set yet.
		fragmentsQueue.add(contentFragment);
		this.contentFragment = fragment;
		FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Any animation code other than the two flip codes gives a transition with no custom
		// animation.
		if(animation == AnimConfig.TRANSACTION_FLIP_IN)
			fragmentTransaction.setCustomAnimations(R.animator.fragment_flip_right_in, R.animator.fragment_flip_right_out, R.animator.fragment_flip_left_in, R.animator.fragment_flip_left_out);
		else if(animation == AnimConfig.TRANSACTION_FLIP_OUT)
			fragmentTransaction.setCustomAnimations(R.animator.fragment_flip_left_in, R.animator.fragment_flip_left_out, R.animator.fragment_flip_right_in, R.animator.fragment_flip_right_out);
		// commitAllowingStateLoss avoids an exception when the state is already saved, but the
		// change can be lost if the activity is restored.
		fragmentTransaction.replace(R.id.content_fragment, fragment).commitAllowingStateLoss();
	}

	public boolean goBack() {
		// Returns true for any fragment other than a FirstLevelFragment, including when no
		// fragment has been set yet.
		return !(contentFragment instanceof FirstLevelFragment);
	}

}
