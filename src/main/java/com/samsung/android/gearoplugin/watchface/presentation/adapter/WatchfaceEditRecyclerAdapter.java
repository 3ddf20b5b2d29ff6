/*
 * Shows watch faces in an editable, reorderable grid. Rows come from the order list, and each row
 * is matched to a ClocksSetup. On WC1 devices the match is by the same index. Otherwise it goes
 * through the package name and a LinkedHashMap that setClocksSetupList builds. Binding loads a
 * circle-cropped thumbnail, marks the selected clock (or the idle clock when none is set), and
 * wires up a long press and the action button. Drag callbacks reorder the order list in place, and
 * drop() publishes it through LiveData. setActionButtonListener must be called before any action
 * button is tapped, because the click handler calls the listener directly.
 */
package com.samsung.android.gearoplugin.watchface.presentation.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.OnStartDragListener;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.gearoplugin.watchface.presentation.fragment.WatchfaceEditFragment;
import com.samsung.android.gearoplugin.watchface.view.mywflist.ItemTouchHelperAdapter;
import com.samsung.android.hostmanager.aidl.ClocksOrderSetup;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class WatchfaceEditRecyclerAdapter extends RecyclerView.Adapter<WatchfaceEditRecyclerAdapter.ViewHolder> implements ItemTouchHelperAdapter {
	private Context mContext;
	private List<ClocksSetup> mClocksSetupList;
	private List<ClocksOrderSetup> mClocksOrderSetupList;
	/**
	 * Keyed by package name in the order of mClocksSetupList, so a key's position in the key set
	 * is that clock's index in the list; this holds only while package names in the list are
	 * distinct.
	 */
	private LinkedHashMap<String, ClocksSetup> mClocksSetupMap;
	private String TAG = WatchfaceEditRecyclerAdapter.class.getSimpleName();

	/**
	 * Pixel width used only in onCreateViewHolder, so changing it through setItemWidth affects
	 * only holders created afterwards.
	 */
	private int mItemWidth = 0;

	/**
	 * Caches the four views binding touches; itemSelected is the overlay shown on the selected
	 * clock, and actionButton is the hide/show button.
	 */
	public class ViewHolder  extends RecyclerView.ViewHolder {

		public TextView watchFaceTitle;
		public ImageView watchFaceImageView;
		public ImageView itemSelected;
		public ImageView actionButton;

		public ViewHolder(View convertView) {
			super(convertView);
			watchFaceTitle = (TextView)convertView.findViewById(R.id.clockGridItemTextview);
			watchFaceImageView = (ImageView) convertView.findViewById(R.id.clockGridItemImageview);
			itemSelected = (ImageView)convertView.findViewById(R.id.clockGridItemImageviewOverlay);
			actionButton = (ImageView)convertView.findViewById(R.id.clockActionButtonArea);
		}
	}


	private WatchfaceEditFragment.AdapterActionButtonListener mAdapterActionButtonListener;

	/**
	 * Null means binding falls back to ClockUtils.getIdleClockSetup for each row.
	 */
	private ClocksSetup mSelectedClock = null;
	/**
	 * Fixed at construction; when true, row positions index mClocksSetupList directly instead of
	 * going through package names.
	 */
	private boolean mIsWC1 = false;
	/**
	 * Picks the hide or show content description for every action button.
	 */
	private boolean mIsHide = false;

	private Drawable mActionButtonImage;

	/**
	 * The LiveData streams below are fed with postValue, so observers get values on the main
	 * thread, and several posts before delivery may collapse into the latest one.
	 */
	private MutableLiveData<List<ClocksOrderSetup>> _onWatchFaceListOrderChanged = new MutableLiveData<>();
	public LiveData<List<ClocksOrderSetup>> onWatchFaceListOrderChanged = _onWatchFaceListOrderChanged;

	private MutableLiveData<RecyclerView.ViewHolder> _onStartDrag = new MutableLiveData<>();
	public LiveData<RecyclerView.ViewHolder> onStartDrag = _onStartDrag;

	private MutableLiveData<Float> _onItemDrag = new MutableLiveData<>();
	public LiveData<Float> onItemDrag = _onItemDrag;

	private MutableLiveData<Integer> _onItemMove = new MutableLiveData<>();
	public LiveData<Integer> onItemMove = _onItemMove;


	public WatchfaceEditRecyclerAdapter(Context context, List<ClocksSetup> clocksSetupList,
										List<ClocksOrderSetup> clocksOrderSetupList, Drawable actionButtonImage,
										int itemWidth, boolean isHide) {
		this.mContext = context;
		this.mItemWidth = itemWidth;
		this.mClocksSetupList = clocksSetupList;
		this.mClocksOrderSetupList = clocksOrderSetupList;
		this.mActionButtonImage = actionButtonImage;
		this.mIsWC1 = ClockUtils.isWC1(context);
		mClocksSetupMap = new LinkedHashMap<>();
		this.mIsHide = isHide;
		// Must run after the map is created, since setClocksSetupList fills the map only when it
		// is non-null. The analytics call then sends the order-list size as a string, or "0" when
		// that list is null.
		setClocksSetupList(clocksSetupList);
		SALogUtil.registerPrefDetailSALog(context, "1603",
				String.valueOf(mClocksOrderSetupList == null ? "0" : Integer.toString(mClocksOrderSetupList.size())));
	}

	public WatchfaceEditRecyclerAdapter(Context context, List<ClocksSetup> clocksSetupList,
										List<ClocksOrderSetup> clocksOrderSetupList, Drawable actionButtonImage,
										OnStartDragListener dragListener, int itemWidth, boolean isHide) {
		this.mContext = context;
		this.mItemWidth = itemWidth;
		this.mClocksSetupList = clocksSetupList;
		this.mClocksOrderSetupList = clocksOrderSetupList;
		this.mActionButtonImage = actionButtonImage;
		this.mIsWC1 = ClockUtils.isWC1(context);
		mClocksSetupMap = new LinkedHashMap<>();
		this.mIsHide = isHide;
		setClocksSetupList(clocksSetupList);
		SALogUtil.registerPrefDetailSALog(context, "1603",
				String.valueOf(mClocksOrderSetupList == null ? "0" : Integer.toString(mClocksOrderSetupList.size())));
	}

	// Inflate the item view and size its parts to the item width.
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		WFLog.i(TAG, "onCreateViewHolder");
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_item_clock_gridview, parent, false);

		// Each border dimension is doubled to cover both sides; with item width 200, a selected
		// border of 4 and a regular border of 3, the frame and overlay are 208 px and the
		// thumbnail 194 px.
		int itemSelectedWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.wf_managewatchface_item_selected_border)*2;
		int itemRegularWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.wf_managewatchface_item_regular_border)*2;

		View mClockGridItemFrame = itemView.findViewById(R.id.clockGridItemFrame);
		View mClockOverlay = itemView.findViewById(R.id.gridOverLay);
		View mClockGridItemImageviewOverlay = itemView.findViewById(R.id.clockGridItemImageviewOverlay);
		View mClockActionButtonArea = itemView.findViewById(R.id.clockImageArea);
		View mClockGridItemImageviewBorder = itemView.findViewById(R.id.clockGridItemImageviewBorder);
		View mClockGridItemImageview = itemView.findViewById(R.id.clockGridItemImageview);
		View mClockGridItemTextview = itemView.findViewById(R.id.clockGridItemTextview);

		// Frame, overlay and button area take the item width plus the selected border. The border
		// view takes the item width exactly, and the thumbnail takes the item width minus the
		// regular border, so it sits inside the ring.
		mClockGridItemFrame.getLayoutParams().width = mItemWidth + itemSelectedWidth;
		mClockOverlay.getLayoutParams().width = mItemWidth + itemSelectedWidth;
		mClockGridItemImageviewOverlay.getLayoutParams().width = mItemWidth + itemSelectedWidth;
		mClockGridItemImageviewOverlay.getLayoutParams().height = mItemWidth + itemSelectedWidth;
		mClockActionButtonArea.getLayoutParams().width= mItemWidth + itemSelectedWidth;
		mClockActionButtonArea.getLayoutParams().height = mItemWidth + itemSelectedWidth;
		mClockGridItemImageviewBorder.getLayoutParams().width = mItemWidth;
		mClockGridItemImageviewBorder.getLayoutParams().height = mItemWidth;
		mClockGridItemImageview.getLayoutParams().width = mItemWidth - itemRegularWidth;
		mClockGridItemImageview.getLayoutParams().height = mItemWidth - itemRegularWidth;
		mClockGridItemTextview.getLayoutParams().width = mItemWidth;
		return new ViewHolder(itemView);
	}


	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {
		// - get element from your dataset at this position
		// - replace the contents of the view with that element
		WFLog.i(TAG, "onBindViewHolder  position: " + position);
		// Ignore invalid positions
		if (position < 0) {
			return;
		}

		if (viewHolder == null) {
			WFLog.e(TAG, "viewHolder is NULL");
			return;
		}
		ClocksSetup clock = null;

		// With an empty setup list, or an unmatched order entry (-1), clock stays null and the row
		// is drawn blank with no action button.
		if (mClocksSetupList != null && !mClocksSetupList.isEmpty()) {
			if (mIsWC1) {
				clock = mClocksSetupList.get(position);
			} else {
				int clockSetupPos = getClockSetupListPosition(position);
				if (clockSetupPos != -1) {
					clock = mClocksSetupList.get(clockSetupPos);
				}
			}
		}
		// Reset first because a recycled holder may still show the previous row's visibility.
		viewHolder.itemView.setVisibility(View.VISIBLE);
		viewHolder.watchFaceImageView.setVisibility(View.VISIBLE);
		viewHolder.itemSelected.setVisibility(View.GONE);

		if (clock != null) {
			viewHolder.watchFaceTitle.setText(clock.getClockName());
			StringBuilder path = new StringBuilder();
			// The image path is the device folder path joined directly with the clock's image file
			// name.
			path.append(WatchfaceUtils.getGMDeviceFolderFullPath(mContext)).append(clock.getClockImageName());
			WFLog.i(TAG, "onBindViewHolder - " + path.toString());
			Glide.with(mContext)
					.load(path.toString())
					.signature(WatchfaceUtils.getSignature(path.toString()))
					.apply(RequestOptions.circleCropTransform())
					.into(viewHolder.watchFaceImageView);

			// For the last item, log once when its layout has been done
			if (mClocksSetupList != null && !mClocksSetupList.isEmpty() && position == (mClocksSetupList.size() - 1)) {
				WFLog.i(TAG, "getView() - enable layouts position : " + position);
				viewHolder.watchFaceImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						WFLog.i(TAG, "enable layouts onGlobalLayout() - mMyWatchFaceThumbnailListFragment");
						viewHolder.watchFaceImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
			}

			ClocksSetup selectedClock = mSelectedClock;
			if (selectedClock == null) {
				selectedClock = ClockUtils.getIdleClockSetup(mContext);
			}

			// Selection is matched by package name; the selected row shows the overlay and hides
			// the action button with INVISIBLE, which keeps its space in the layout.
			if(selectedClock != null && selectedClock.getPackageName().equals(clock.getPackageName())) {
				viewHolder.itemSelected.setVisibility(View.VISIBLE);
				viewHolder.actionButton.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.actionButton.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.watchFaceTitle.setText("");
			// Clearing the Glide target stops a recycled holder from showing the image of its
			// earlier row.
			Glide.with(mContext).clear(viewHolder.watchFaceImageView);
			viewHolder.actionButton.setVisibility(View.INVISIBLE);
		}

		viewHolder.actionButton.setImageDrawable(mActionButtonImage);

		if (mIsHide) {
			viewHolder.actionButton.setContentDescription(mContext.getResources().getString(R.string.hide));
		} else {
			viewHolder.actionButton.setContentDescription(mContext.getResources().getString(R.string.show));
		}

		viewHolder.itemView.setTag(position);
		viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Hands this holder to onStartDrag observers to start a drag; returning true
				// consumes the long press.
				_onStartDrag.postValue(viewHolder);
				return true;
			}
		});

		viewHolder.actionButton.setOnClickListener((v) -> {
			WFLog.i(TAG, "Single Tap");
			// Uses the position captured at bind time; drop() calls notifyDataSetChanged, which
			// rebinds rows so these captured positions match the reordered list.
			mAdapterActionButtonListener.onActionButtonClick(position);
		});

	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// The row count follows the order list, not the setup list.
		return (mClocksOrderSetupList == null) ? 0 : mClocksOrderSetupList.size();
	}





	/**
	 * Moves the entry by adjacent swaps, so the entries in between shift one step. From 1 to 3,
	 * [A,B,C,D] becomes [A,C,D,B]; from 3 to 1 it becomes [A,D,B,C]. The target position is posted
	 * first. notifyItemMoved is called, and true returned, even when both positions are equal.
	 */
	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		WFLog.i(TAG, "onItemMove() : from / to " +fromPosition + " / " + toPosition);
		_onItemMove.postValue(toPosition);
		boolean result = false;
		if (fromPosition == toPosition) {

		} else if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++) {
				Collections.swap(mClocksOrderSetupList, i, i + 1);
			}
		} else {
			for (int i = fromPosition; i >= toPosition+1; i--) {
				Collections.swap(mClocksOrderSetupList, i, i - 1);
			}
		}
		result = true;
		notifyItemMoved(fromPosition, toPosition);
		return result;
	}

	@Override
	public boolean onItemDrag(float dX, float dY) {
		// Only the vertical offset is published; dX is not used.
		_onItemDrag.postValue(dY);
		return true;
	}

	@Override
	public void drop(int from, int to) {
		WFLog.i(TAG, "drop() : from / to " + from + " / " + to);
		// Nothing is published when the item ends where it started or when there is no list.
		// Otherwise all rows rebind, and observers receive the adapter's own list instance, which
		// later moves keep changing.
		if (from != to && mClocksOrderSetupList != null) {
			notifyDataSetChanged();
			_onWatchFaceListOrderChanged.postValue(mClocksOrderSetupList);
		}
	}

	@Override
	public void onItemDismiss(int position) {
		WFLog.i(TAG, "onItemDismiss");
		// Removes the entry from the order list only; the setup list and map keep the clock.
		mClocksOrderSetupList.remove(position);
		notifyItemRemoved(position);
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		WFLog.i(TAG, "onSelectedChanged is called " + actionState);
	}

	@Override
	public boolean getLongPressAble(){
		return false;
	}

	public void setSelectedClock(ClocksSetup selectedClock) {
		this.mSelectedClock = selectedClock;
	}

	/**
	 * Takes the package name of the order entry at this row and returns its index among the map's
	 * keys, which follows mClocksSetupList. For example, with setups [A,B,C] and order [C,A], row
	 * 0 gives C and returns 2. It returns -1 for a negative row, an empty order list or a package
	 * absent from the map. The key list is copied on every call.
	 */
	public int getClockSetupListPosition(int position) {
		WFLog.i(TAG, "getClockSetupListPosition() - position : " + position);
		int index = -1;
		if (position < 0) return index;
		String pkgName = null;
		if (mClocksOrderSetupList == null || mClocksOrderSetupList.isEmpty()) {
			WFLog.e(TAG, "getClockSetupListPosition() - mClocksOrderSetupList is null or empty");
		} else {
			try {
				pkgName =  mClocksOrderSetupList.get(position).getPackageName();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				for (int i = 0 ; i < mClocksOrderSetupList.size(); i++) {
					WFLog.i(TAG, "mClocksOrderSetupList.get(" +i+ ").getPackageName() : " + mClocksOrderSetupList.get(i).getPackageName());
				}
			}
			if (mClocksSetupList != null && mClocksSetupMap != null
					&& mClocksSetupMap.containsKey(pkgName)) {
				ArrayList<String> packageNames = new ArrayList<>(mClocksSetupMap.keySet());
				index = packageNames.indexOf(pkgName);
			}
		}

		WFLog.i(TAG, "getClockSetupListPosition() - index : " + index);
		return index;
	}

	public void setActionButtonListener(WatchfaceEditFragment.AdapterActionButtonListener listener) {
		this.mAdapterActionButtonListener = listener;
	}

	/**
	 * Null input is ignored, so the earlier list and map stay. Otherwise the map is rebuilt from
	 * the new list, and it does not notify the adapter, so visible rows change only when the
	 * caller notifies.
	 */
	public void setClocksSetupList(List<ClocksSetup> clocksSetupList) {
		if (clocksSetupList == null) {
			WFLog.e(TAG, "setClocksSetupList() clocksSetupList is null");
			return;
		}
		WFLog.i(TAG, "setClocksSetupList() -> size() : " + clocksSetupList.size());
		this.mClocksSetupList = clocksSetupList;
		if (mClocksSetupMap != null) {
			mClocksSetupMap.clear();
			for (ClocksSetup clock : mClocksSetupList) {
				mClocksSetupMap.put(clock.getPackageName(), clock);
			}
		}
	}

	public void setClocksOrderSetupList(List<ClocksOrderSetup> clocksOrderSetupList) {
		WFLog.i(TAG, "setClocksOrderSetupList()");
		// The reference is kept as given, so onItemMove and onItemDismiss change the caller's list
		// in place.
		this.mClocksOrderSetupList = clocksOrderSetupList;
	}

	public void setItemWidth(int itemWidth) {
		this.mItemWidth = itemWidth;
	}
}
