/*
 * Maps data-binding layouts and binding variable ids for this module. The module declares no
 * layouts of its own, so both layout lookups are empty, both binder lookups return null, and tag
 * lookups return 0. Variable ids still resolve to their names, and the two mappers this one
 * depends on are listed for the binding runtime.
 */
package com.samsung.android.weather.gear.provider;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

	/**
	 * Empty, and SparseIntArray.get returns 0 for an absent key, so localizedLayoutId is never
	 * above 0 and the tag check below is skipped.
	 */
	private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
		int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if (localizedLayoutId > 0) {
			final Object tag = view.getTag();
			if (tag == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
		if (views == null || views.length == 0) {
			return null;
		}
		int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
		if (localizedLayoutId > 0) {
			final Object tag = views[0].getTag();
			if (tag == null) {
				throw new RuntimeException("view must have a tag");
			}
		}
		return null;
	}

	@Override
	public int getLayoutId(String tag) {
		// A null tag returns 0 before the map lookup; an unknown tag also yields 0 through the
		// null check below.
		if (tag == null) {
			return 0;
		}
		Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
		return tmpVal == null ? 0 : tmpVal;
	}

	@Override
	public String convertBrIdToString(int localId) {
		// Ids 0 through 16 map to names, for example 10 to "viewModel"; any other id gives null
		// from SparseArray.get.
		String tmpVal = InnerBrLookup.sKeys.get(localId);
		return tmpVal;
	}

	@Override
	public List<DataBinderMapper> collectDependencies() {
		// A fresh list is built on each call, sized for exactly the two mappers added.
		ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
		result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
		result.add(new com.samsung.android.weather.app.common.DataBinderMapperImpl());
		return result;
	}

	private static class InnerBrLookup {
		static final SparseArray<String> sKeys = new SparseArray<String>(18);

		static {
			sKeys.put(0, "_all");
			sKeys.put(1, "manager");
			sKeys.put(2, "activity");
			sKeys.put(3, "listListener");
			sKeys.put(4, "data");
			sKeys.put(5, "listener");
			sKeys.put(6, "icon");
			sKeys.put(7, "subHeaderTitle");
			sKeys.put(8, "inputManager");
			sKeys.put(9, "isSelectedPosition");
			sKeys.put(10, "viewModel");
			sKeys.put(11, "model");
			sKeys.put(12, "location");
			sKeys.put(13, "position");
			sKeys.put(14, "typeModel");
			sKeys.put(15, "themeStep");
			sKeys.put(16, "entity");
		}
	}

	private static class InnerLayoutIdLookup {
		static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
	}
}
