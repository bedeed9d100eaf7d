/*
 * Caches one root view per fragment instance and reuses it whenever the fragment's view is
 * recreated.
 */
package com.melrenia.wearheart.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the pager pages. The view is built only once, by createView and then initViews; later
 * onCreateView calls return the same view, so initViews does not run again.
 */
public abstract class LazyViewFragment extends Fragment {

	public View rootView;
	/**
	 * Captured in onCreate, so it is set before onCreateView and keeps the activity from that
	 * time.
	 */
	public Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (rootView == null) {
			rootView = createView();
			initViews();
		}

		// a cached view may still be attached to a previous container
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			// Returning a view that still has a parent would make the container's addView throw
			// IllegalStateException.
			parent.removeView(rootView);
		}
		return rootView;
	}

	public abstract View createView();

	public abstract void initViews();

}
