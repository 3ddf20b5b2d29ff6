/*
 * Watch face category list fragment that swaps in its own layout. initView inflates
 * fragment_n_wf_category_view, keeps it in the inherited rootView field and returns it.
 * onCreateView only logs and then delegates to the parent class, and onViewCreated only delegates.
 */
package com.samsung.android.gearoplugin.watchface.view.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

public class N_WfCategoryListFragment extends WfCategoryListFragment {
	public static final String TAG = N_WfCategoryListFragment.class.getSimpleName() ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		WFLog.i(TAG, "onCreateView()");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container) {
		WFLog.i(TAG, "initView()");
		// attachToRoot is false, so the container only supplies layout parameters and the view is
		// attached later.
		rootView = inflater.inflate(R.layout.fragment_n_wf_category_view, container, false);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
