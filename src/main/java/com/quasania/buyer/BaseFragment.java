/*
 * Base for fragments. The framework's onCreateView inflates getLayoutId into root and then calls
 * the no-argument onCreateView, so subclasses find their views through root there. agent holds the
 * activity from onAttach until onDetach.
 */
package com.quasania.buyer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import genius.android.ActivityAttacher;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
	protected View root;
	protected ActivityAttacher agent = new ActivityAttacher();

	protected abstract int getLayoutId();

	/** root 已经加载好之后调用 */
	protected abstract void onCreateView();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		agent.attach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached to container here; the fragment manager adds the returned view
		// itself.
		root = inflater.inflate(getLayoutId(), container, false);
		onCreateView();
		return root;
	}

	@Override
	public void onDetach() {
		agent.detach();
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
	}
}
