/*
 * Base fragment that rebuilds its view on every onCreateView through the subclass hooks
 * createContentView and initData, with no caching. It also ties the root view's visibility to the
 * fragment's menu visibility.
 */
package com.melrenia.wearheart.base;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseMeasureFragment extends Fragment {

	public View contentView;
	public Context context;

	public BaseMeasureFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A new view is built and initData runs again each time the view is created.
		contentView = createContentView();
		initData();
		return contentView;
	}

	public abstract View createContentView();
	public abstract void initData();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// The view is VISIBLE when menuVisible is true and GONE when false; before a view exists,
		// only the super call runs.
		if (getView() != null)
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		super.setMenuVisibility(menuVisible);
	}

}
