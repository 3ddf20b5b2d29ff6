/*
 * Shows watch face categories as cards, each holding a horizontal RecyclerView of that category's
 * watch faces with its own WfCategoryContentsRecycleAdapter. onBindViewHolder builds a fresh inner
 * adapter for each bound row and stores it in a map keyed by row position.
 * changeIdleClockPackageName, setData and the refresh methods then push idle-face changes, new
 * content lists or redraws into those rows. Taps from every inner adapter go through one shared
 * listener, which may update the tracked idle package name and then forwards to the outer
 * listener. The view holder sizes items and gaps from the screen width in dp.
 */
package com.samsung.android.gearoplugin.watchface.view.category;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.activity.clocks.watchfacecategory.LinearLayoutManagerWithSmoothScroller;
import com.samsung.android.hostmanager.aidl.CategoryList;
import com.samsung.android.hostmanager.aidl.CategoryLists;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class N_WfCategoryCardAdapter extends WfCategoryCardAdapter{
	/**
	 * Width threshold in dp. At or above it the holder fits five items across the screen. Below
	 * it, rows with fewer than four items lose overscroll.
	 */
	private static final int DEVICE_LAYOUT_SW585 = 530;
	private static final String TAG = N_WfCategoryCardAdapter.class.getSimpleName() ;
	private CategoryRecyclerViewHolder mViewHolder ;
	/**
	 * Inner adapters keyed by row position. A rebind replaces the entry, and because the old key
	 * is removed first, that row moves to the end of the iteration order.
	 */
	private LinkedHashMap<Integer, WfCategoryContentsRecycleAdapter> mWfCategoryContentsRecycleAdapterList = new LinkedHashMap<Integer, WfCategoryContentsRecycleAdapter>();
	/**
	 * Shared by every inner adapter, so the position it receives is the one that adapter was built
	 * with.
	 */
	protected WfCategoryContentsRecycleAdapter.WfCategoryContentsRecycleAdapterListener mWfCategoryContentsRecycleAdapterListener = new WfCategoryContentsRecycleAdapter.WfCategoryContentsRecycleAdapterListener() {
		@Override
		public void onWFItemSelected(CategoryList content, int position) {
			if(null == content) {
				WFLog.e(TAG, "onWFItemSelected content == null");
				return;
			}
			String appName =  content.getAppName();
			String packageName = content.getAppId();

			// A package with no badge entry counts as having no pending update.
			Boolean isUpdateWatchface = mWatchfaceBadge.get(packageName);
			if (null == isUpdateWatchface) {
				isUpdateWatchface = false;
			}

			// Tapping the current idle face again is ignored unless it has an update, in which
			// case it still goes through.
			if(!isUpdateWatchface){
				if ((null != mIdleWachfaceName) && mIdleWachfaceName.equalsIgnoreCase(packageName)) {
					return;
				}
			}
			boolean isDownloadedWatchface = content.getDownloadWatchFace();
			// Only a connected device with a downloaded face records it as idle, so otherwise a
			// later tap on the same face is not swallowed by the check above.
			if (isConnectedDevice && isDownloadedWatchface) {
				mIdleWachfaceName = packageName;
			} else {
				WFLog.e(TAG, "isConnectedDevice : " + isConnectedDevice + "  isDownloadedWatchface : " + isDownloadedWatchface);
			}

			WFLog.i(TAG, "===================================================");
			WFLog.i(TAG, "| category Postion ::"+position);
			WFLog.i(TAG, "| App Name ::"+appName);
			WFLog.i(TAG, "| Package Name ::"+packageName);
			WFLog.i(TAG, "| Download ::"+content.getDownloadWatchFace());
			WFLog.i(TAG, "| Update ::"+isUpdateWatchface);
			WFLog.i(TAG, "===================================================");

			if(null != mWfCategoryAdapterListener) {
				mWfCategoryAdapterListener.onWFItemSelected(packageName, appName,position, isUpdateWatchface, isDownloadedWatchface);
			} else {
				WFLog.e(TAG, "mWfCategoryAdapterListener == null");
			}
		}
	} ;

	public N_WfCategoryCardAdapter(final Context context, ArrayList<CategoryLists> CategoryLists, ClocksSetup idleWatchface, ArrayList<ClocksSetup> watchfaceList, WfCategoryAdapterListener listener) {
		super(context, CategoryLists, idleWatchface,watchfaceList, listener);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wf_n_category_cardview, parent, false);
		getDisPlaySize();
		return new CategoryRecyclerViewHolder(view);
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
		if (position < 0) return;
		// updateTitle writes into this field, so it must be set before that call.
		mViewHolder = (CategoryRecyclerViewHolder)holder ;
		// Fills the idle name from the idle watch face only when none is tracked yet, so a name
		// set by a selection is kept.
		if (null == mIdleWachfaceName && null != mIdleWatchface) mIdleWachfaceName = mIdleWatchface.getPackageName();
		mViewHolder.setRowPosition(position);

		mViewHolder.mRecyclerView.setVisibility(View.VISIBLE);
		// Example: mWidth 400 and a row of 3 faces gets OVER_SCROLL_NEVER. The same row at 530 or
		// more, or 4 faces, gets the holder's saved default back.
		if(mWidth < DEVICE_LAYOUT_SW585 && mCategoryLists.get(position).getCategoryContentList().size() < 4) {
			mViewHolder.mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		} else {
			mViewHolder.mRecyclerView.setOverScrollMode(mViewHolder.mDefaultOverScrollMode);
		}

		updateTitle(mCategoryLists.get(position).getCategoryTitle(), mCategoryLists.get(position).getCategoryBG()) ;
		// Built with the idle name and item size current at bind time. Later idle changes reach it
		// only through changeIdleClockPackageName.
		WfCategoryContentsRecycleAdapter mWfCategoryContentsRecycleAdapter = new WfCategoryContentsRecycleAdapter(mContext,mCategoryLists.get(position).getCategoryContentList(), mWatchfaceBadge, mIdleWachfaceName,mWfCategoryContentsRecycleAdapterListener, position, mViewHolder.getItemSize());
		mViewHolder.mRecyclerView.setAdapter(mWfCategoryContentsRecycleAdapter);
		if (mWfCategoryContentsRecycleAdapterList.containsKey(position)) {
			mWfCategoryContentsRecycleAdapterList.remove(position);
		}
		mWfCategoryContentsRecycleAdapterList.put(position, mWfCategoryContentsRecycleAdapter);

	}
	@Override
	protected void updateTitle(String categoryTitle, String categoryBg) {
		// Title and background are looked up by resource name in this app's package, so both names
		// must match an existing string and drawable resource.
		int categoryResId = mContext.getResources().getIdentifier(categoryTitle, "string", mContext.getPackageName());
		int bgResId = mContext.getResources().getIdentifier(categoryBg, "drawable", mContext.getPackageName());
		mViewHolder.mCategoryTitleTxt.setText(categoryResId);
		mViewHolder.mBGImage.setImageResource(bgResId);
	}
	@Override
	public void changeIdleClockPackageName(String packageName) {
		super.changeIdleClockPackageName(packageName);
		// Updates every row bound so far, not just the visible ones.
		if(null != mWfCategoryContentsRecycleAdapterList && !mWfCategoryContentsRecycleAdapterList.isEmpty()) {
			for (Integer key : mWfCategoryContentsRecycleAdapterList.keySet()) {
				mWfCategoryContentsRecycleAdapterList.get(key).setIdleWatchface(packageName);
			}
		}
	}
	@Override
	public void setData(ArrayList<CategoryLists> CategoryLists, ClocksSetup idleWatchface,ArrayList<ClocksSetup> watchfaceList) {
		super.setData(CategoryLists, idleWatchface, watchfaceList);

		if(null != mWfCategoryContentsRecycleAdapterList && !mWfCategoryContentsRecycleAdapterList.isEmpty()) {
			WFLog.d(TAG,"setData : " + mWfCategoryContentsRecycleAdapterList.size());
			for (Integer key : mWfCategoryContentsRecycleAdapterList.keySet()) {
				// Each key indexes the new lists; rows past the end of the new data are skipped.
				if (key >= mCategoryLists.size()) continue;
				mWfCategoryContentsRecycleAdapterList.get(key).setData(mCategoryLists.get(key).getCategoryContentList());
			}
		}
	}

	@Override
	public void refreshCategoryItemStatus(int position) {
		WFLog.d(TAG, "refreshCategoryItemStatus position : " + position);
		// Notifies the inner adapter stored for that row so its items redraw.
		if(null != mWfCategoryContentsRecycleAdapterList && !mWfCategoryContentsRecycleAdapterList.isEmpty() && position < mWfCategoryContentsRecycleAdapterList.size()) {
			mWfCategoryContentsRecycleAdapterList.get(position).notifyDataSetChanged();
		}
	}

	@Override
	public void refreshAllCategoryItemStatus() {
		WFLog.d(TAG, "refreshAllCategoryItemStatus");
		if(null != mWfCategoryContentsRecycleAdapterList && !mWfCategoryContentsRecycleAdapterList.isEmpty()) {
			for (Integer key : mWfCategoryContentsRecycleAdapterList.keySet()) {
				mWfCategoryContentsRecycleAdapterList.get(key).notifyDataSetChanged();
			}
		}
	}

	public class CategoryRecyclerViewHolder extends RecyclerView.ViewHolder {
		public RecyclerView mRecyclerView;
		private RelativeLayout mCardRelativeLayout;
		private ImageView mBGImage;
		private TextView mCategoryTitleTxt;
		private int categoryPosition = -1;
		private int mDefaultOverScrollMode;
		/**
		 * How many items fit across the screen in each width band of calDecorationSize.
		 */
		private final int MAX_WIDTH_ITEM_MIN = 2 ;
		private final int MAX_WIDTH_ITEM_NORMAL = 3 ;
		private final int MAX_WIDTH_ITEM_SW585 = 5 ;
		private int itemSize = 0 ;

		public CategoryRecyclerViewHolder(View itemView) {
			super(itemView);
			mCardRelativeLayout = (RelativeLayout) itemView.findViewById(R.id.title_background);
			mBGImage = (ImageView) itemView.findViewById(R.id.layout_bg);
			mCategoryTitleTxt = (TextView) itemView.findViewById(R.id.category_title_txt);
			mRecyclerView = (RecyclerView) itemView.findViewById(R.id.category_contents_gridview);
			// Saved so onBindViewHolder can restore it after a row has been set to
			// OVER_SCROLL_NEVER.
			mDefaultOverScrollMode = mRecyclerView.getOverScrollMode();
			mRecyclerView.setHasFixedSize(true);
			LinearLayoutManagerWithSmoothScroller layoutManager = new LinearLayoutManagerWithSmoothScroller(mContext,	RecyclerView.HORIZONTAL, false);
			layoutManager.setAutoMeasureEnabled(true);
			mRecyclerView.setLayoutManager(layoutManager);
			final int margin = mContext.getResources().getDimensionPixelSize(
					R.dimen.watch_face_category_left_right_margin);
			final int decoSize = calDecorationSize(WatchfaceUtils.getDisplayMetrics(mContext), margin, margin);
			// An item is four gap units wide, matching the divisor in calDecorationSize.
			itemSize = decoSize * 4 ;
			mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
					super.getItemOffsets(outRect, view, parent, state);
					int position = parent.getChildAdapterPosition(view);
					int itemCount = state.getItemCount();
					// The first item gets the outer margin on the left and a gap on the right. The
					// last gets the margin on the right. All others get a gap on the right. A
					// single item matches the first branch, so it has no right margin.
					if(itemCount > 0 && position == 0) {
						outRect.left = margin;
						outRect.right = decoSize;
					} else if(itemCount > 0 && position == itemCount - 1) {
						outRect.right = margin;
					} else {
						outRect.right = decoSize;
					}
				}
			});
		}
		private int calDecorationSize(DisplayMetrics dm, int left, int right) {
			int maxWidthItem;
			int dpWidth = (int) (dm.widthPixels / dm.density) ;
			if(dpWidth >= DEVICE_LAYOUT_SW585) {
				maxWidthItem = MAX_WIDTH_ITEM_SW585 ;
			} else if (dpWidth < 330) {
				maxWidthItem= MAX_WIDTH_ITEM_MIN ;
			} else {
				maxWidthItem= MAX_WIDTH_ITEM_NORMAL ;
			}
			// Each item takes five units: four for its width and one for its gap. Example: 1080 px
			// at density 3 is 360 dp, which gives 3 items. With margins of 48 each, (1080.5 − 96)
			// / 15 = 65.6, giving 65 px, so an item is 260 px.
			return (int) ((dm.widthPixels + 0.5f - (left + right)) / (maxWidthItem * 4 + maxWidthItem)) ;
		}
		public void setRowPosition(int position) {
			categoryPosition = position;
		}
		public int getItemSize() {
			return itemSize;
		}
	}
}
