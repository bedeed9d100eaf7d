/*
 * Base fragment that builds its view once, through the subclass hooks createContentView and
 * initData, and returns that same cached view on later onCreateView calls. onCreate stores the
 * host activity as context and the saved-state bundle for subclasses to read.
 */
package com.melrenia.wearheart.base;

import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

	public View contentView;
	public Context context;
	protected Bundle savedState;

	public BaseFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = getActivity();
		this.savedState = savedInstanceState;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the first call builds the view and runs initData. On later calls the old view is
		// reused and initData does not run again.
		if (contentView == null) {
			contentView = createContentView();
			initData();
		}

		// a cached view may still be attached to a previous container
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	/**
	 * Called once per fragment instance; returns the root view to be cached.
	 */
	public abstract View createContentView();

	/**
	 * Runs right after the first createContentView, so contentView is already set.
	 */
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

}
