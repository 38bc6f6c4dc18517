package com.calrolin.sequency.fragments.parents;

import android.app.Fragment;

/**
 * Parent fragments of all first level menu fragments.
 */
public abstract class FirstLevelFragment extends Fragment {
}
