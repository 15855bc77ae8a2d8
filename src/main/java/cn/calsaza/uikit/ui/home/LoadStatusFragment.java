/*
 * Pairs a Fragment with a flag that callers can change, so they can track for each fragment
 * whether its data has loaded yet; it has no behaviour beyond the getters and setters.
 */
package cn.calsaza.uikit.ui.home;

import android.support.v4.app.Fragment;

public class LoadStatusFragment{

	private Fragment fragment;
	private boolean isFirstLoad;//是否第一次加载数据

	public LoadStatusFragment(Fragment fragment, boolean isFirstLoad) {
		this.fragment = fragment;
		this.isFirstLoad = isFirstLoad;
	}


	public void setFirstLoad(boolean firstLoad) {
		isFirstLoad = firstLoad;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public boolean isFirstLoad() {
		return isFirstLoad;
	}


}
