package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

/**
 * Owns the index bar beside a list fragment. The bar is attached to mRoot only while visible.
 */
public final class IndexViewManager {
	private static final String TAG = IndexViewManager.class.getSimpleName();
	
	private String [] mIndexCharArray;
	
	private final ListViewFragment.IndexViewable mIndexViewable;
	private final ListViewFragment mFragment;
	private final ViewGroup mRoot;
	
	private final IndexScrollView mIndexScrollView;
	private boolean mVisible;
	private boolean mIndexViewEnabled;
	
	private final IndexScrollView.OnIndexBarEventListener mOnIndexBarEventListener = 
			new IndexScrollView.OnIndexBarEventListener() {
		
		@Override
		public void onIndexChanged(int sectionIndex) {
			/*
			 * set the selected child in the list view corresponding to
			 * the section index changed.
			 */
			final MusicListView listView = mFragment.getListView();
			if (listView != null) {
				int count = mFragment.getAdapter().getCount();
				int headerViewCount = listView.getHeaderViewsCount();
				// Header views shift adapter positions by the header count. The result is clamped
				// to the last item: with 10 items, 1 header and section 12, position 13 becomes 10.
				// If count is 0, no clamping happens.
				final int position = sectionIndex + headerViewCount;
				final int lastPosition = count + headerViewCount - 1;
				listView.setSelectionFromTop(
						((position > lastPosition) && count > 0) ? lastPosition : position, 0);
			}
		}

		@Override
		public void onReleased(float posInButtonY) {
			
		}

		@Override
		public void onPressed(float posInButtonY) {
			
		}
		
	};
	
	public IndexViewManager(final ListViewFragment fragment,
				   final ViewGroup root,
				   final ListViewFragment.IndexViewable indexViewable) {
		mFragment = fragment;
		mRoot = root; 
		final Activity activity = mFragment.getActivity();
		final MusicListView listView = mFragment.getListView();
		// The list's own scroll bars are turned off so they do not overlap the index bar.
		listView.setVerticalScrollBarEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);
		mIndexViewable = indexViewable;
		mIndexScrollView = new IndexScrollView(activity);
		// Index bar gravity: 1 for left-to-right layouts, 0 otherwise
		mIndexScrollView.setIndexBarGravity(
				(activity.getApplicationContext().getResources().getConfiguration().getLayoutDirection()
						== View.LAYOUT_DIRECTION_LTR) ? 
								1 : 0);
		mIndexScrollView.setOnIndexBarEventListener(mOnIndexBarEventListener);
	}

	/**
	 * Sets up the index view with the specified cursor if the index view is enabled.
	 * The fast-scroller will be only visible if the cursor has any item.
	 */
	public void swapCursor(final Cursor cursor) {
		// While disabled, new cursors are ignored and the last indexer is kept.
		if (mIndexViewEnabled) {
			boolean showFastScroller = 
					(cursor != null && cursor.getCount() > 0)
						? true
						: false;
			setVisible(showFastScroller);
			
			if (!showFastScroller) {
				return;
			}
			
			/*
			 * The characters in the index-view come from
			 * the R.array.index_string_array resource.
			 */
			mIndexCharArray = mFragment.getResources().getStringArray(R.array.index_string_array);
			mIndexScrollView.setIndexer(new CursorIndexer(
					cursor, 
					cursor.getColumnIndex(mIndexViewable.getColumnName()), 
					mIndexCharArray, 
					0));
			mIndexScrollView.invalidate();
		}
	}
	
	/**
	 * Sets whether the index-view is enabled and adjusts the end margin of the list
	 * to make room for it.
	 */
	public void setIndexViewEnabled(final boolean enabled) {
	    Log.d(TAG, "setIndexViewEnabled - mIndexViewEnabled :  " +
          mIndexViewEnabled + ", enabled : " + enabled);
		
		// Repeated calls with the same value return early, so the margin is not reapplied.
		if (mIndexViewEnabled == enabled) {
			return;
		}
		
		ViewGroup.MarginLayoutParams layoutParams = 
				(ViewGroup.MarginLayoutParams) mFragment.getListView().getLayoutParams();
		
		if (enabled) {
			// Uses an end margin, so the gap follows the layout direction, matching the bar's
			// gravity.
			layoutParams.setMarginEnd(mFragment.getResources().getDimensionPixelSize(
					R.dimen.music_transfer_list_index_spacing_end));
		} else {
			layoutParams.setMarginEnd(0);
		}
		
		mFragment.getListView().setLayoutParams(layoutParams);
		mIndexViewEnabled = enabled;
		// Enabling shows the bar before any cursor arrives. The next swapCursor hides it if the
		// cursor is empty.
		setVisible(mIndexViewEnabled);
	}
	
	public boolean getVisible() {
		return mVisible;
	}
	
	/**
	 * Sets whether the fast-scroller is visible.
	 */
	private void setVisible(final boolean visible) {
		Log.d(TAG, "setVisible - mVisible :  " +
                mVisible + ", visible : " + visible);

		// The early return keeps addView from running twice, because adding a view that already
		// has a parent throws IllegalStateException.
		if (mVisible == visible) {
			return;
		}
		
		mVisible = visible;
		
		if (mVisible) {
			mRoot.addView(mIndexScrollView);
			mIndexScrollView.setVisibility(View.VISIBLE);
		} else {
			mIndexScrollView.setVisibility(View.GONE);
			mRoot.removeView(mIndexScrollView);
		}
	}
}
