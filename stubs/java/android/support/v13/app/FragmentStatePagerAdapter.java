// Replacement for support-v13's FragmentStatePagerAdapter (not served), on support-v4 r7's PagerAdapter:
// one android.app.Fragment per page, removed when it leaves the screen and built again through getItem.
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends PagerAdapter {
	private final FragmentManager fragmentManager;
	private FragmentTransaction transaction;

	public FragmentStatePagerAdapter(FragmentManager fm) {
		fragmentManager = fm;
	}

	public abstract Fragment getItem(int position);

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment fragment = getItem(position);
		transaction().add(container.getId(), fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The support library's adapter also saves the fragment's instance state here and restores
		// it when the page is built again; this stub keeps no state.
		transaction().remove((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (transaction == null)
			return;
		transaction.commitAllowingStateLoss();
		transaction = null;
		fragmentManager.executePendingTransactions();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	private FragmentTransaction transaction() {
		if (transaction == null)
			transaction = fragmentManager.beginTransaction();
		return transaction;
	}
}
