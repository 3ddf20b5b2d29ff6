/*
 * Base for track lists where the user checks several tracks, keeping the list's check marks, a
 * selection held by the activity, and a 'Select All' control in step. When the activity is a
 * MultipleItemPickerManager, it owns the set of checked audio ids. When it is an ISelectAll, it
 * owns the select-all view. Each list load or selection change posts mUpdateCheckedItemIds, which
 * copies the manager's state onto the rows and then refreshes the select-all view and options
 * menu. Both single taps and select-all are limited by the watch's free space in megabytes.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.AllTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;
import com.samsung.accessory.goproviders.samusictransfer.ui.menu.MultipleItemPickerMenuGroup;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.RefreshSelectedItemsUpdateTask;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

import java.util.ArrayList;

public abstract class AbsMultipleItemPickerFragment<T extends TrackAdapter>
		extends ListViewFragment<T> {
	private static final String TAG = AbsMultipleItemPickerFragment.class.getSimpleName();
	
	private MultipleItemPickerManager mMultipleItemPickerManager;
	protected ISelectAll mSelectAll;
	
	/**
	 * Number of rows in the list cursor as last seen by mUpdateCheckedItemIds. It is -1 until that
	 * runnable has run and 0 when the list or selection is unavailable; onResume enables
	 * select-all only when it is positive.
	 */
	protected int mItemCount = -1;
	
	/**
	 * Created with the looper of the thread that builds the fragment; posting to it defers
	 * checked-state syncing until the current callback has returned.
	 */
	private final Handler mUiUpdateHandler = new Handler();
	/**
	 * Loader id of the all-track count query in this fragment's LoaderManager.
	 */
	private static final int PICKER_ALL_ITEM_COUNT = 77777;

	/**
	 * Kept so onDestroy can cancel it; replaced each time the count query finishes with a
	 * non-empty selection.
	 */
	private RefreshSelectedItemsUpdateTask mRefreshSelectedItemsUpdateTask;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final FragmentActivity activity = getActivity();

		// Multiple choice makes the ListView keep a checked state per position, which the sync
		// runnable and the click handlers read and write.
		getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

		if (activity instanceof MultipleItemPickerManager) {
			mMultipleItemPickerManager = ((MultipleItemPickerManager) activity);
			// The manager calls back when its checked set changes; the update is posted rather
			// than run inline, so it runs after the caller finishes.
			mMultipleItemPickerManager
					.setOnUpdateCheckedItemsListener(new MultipleItemPickerManager.OnUpdateCheckedItemsListener() {
						/*
						 * (non-Javadoc)
						 * @see com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager.OnUpdateCheckedItemsListener
						 * #onUpdateCheckedItems()
						 */
						@Override
						public void onUpdateCheckedItems() {
							mUiUpdateHandler.post(mUpdateCheckedItemIds);
						}
					});
		}
		
		if (activity instanceof ISelectAll) {
			mSelectAll = (ISelectAll) activity;
			mSelectAll.setSelectAllClickListener(mOnSelectAllClickListener);
		}

		// Starts the count(*) query over all tracks; its completion triggers a refresh task for
		// the current selection.
		getLoaderManager().initLoader(PICKER_ALL_ITEM_COUNT,
									  null,
									  mAllTrackCountLoaderCallbacks);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		final FragmentActivity activity = getActivity();
		// Because mItemCount is -1 before the first sync, select-all stays disabled until a load
		// has been processed.
		if (activity instanceof ISelectAll) {
			((ISelectAll) activity).setSelectAllViewEnabled(mItemCount > 0
					&& getAdapter().getCount() > 0);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels a refresh task that is still running, since the task was given this fragment.
		if (mRefreshSelectedItemsUpdateTask != null) {
			mRefreshSelectedItemsUpdateTask.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		super.onLoadFinished(loader, data);

		// Each new list cursor needs the manager's checked ids re-applied to its positions.
		mUiUpdateHandler.post(mUpdateCheckedItemIds);
	}


	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int raw, final long id) {
		final int position = raw;

		// The ListView has already toggled the row, so its state at this position is copied into
		// the shared selection before the space check.
		mMultipleItemPickerManager.setItemChecked(id, getListView().isItemChecked(position));
		onUpdateItemCheckedState();

		Context context = getActivity().getApplicationContext();

		// The sizes of all checked tracks, including the one just tapped, are converted to
		// megabytes and truncated to int, then compared with the watch's free space.
		int checkedItemTotalSize =  (int) UiUtils.convertToMB(MediaDbUtils
				.getTotalSize(context, mMultipleItemPickerManager.getCheckedItemIds()));
		int freeSpace = (int) TransferPreferenceUtils.getFreeSpaceMb(context);
		String gearName = UiUtils.getGearName(context);

		iLog.d(TAG, "checkedItemTotalSize: " + checkedItemTotalSize + ", freeSpace: "
				+ freeSpace + ", position: " + position + ", gearName: " + gearName);

		// Reaching or passing the free space undoes the tap. For example, 95 MB selected against
		// 95 MB free unchecks the row in both the manager and the list, refreshes select-all, and
		// shows a toast.
		if (checkedItemTotalSize >= freeSpace) {
			mMultipleItemPickerManager.setItemChecked(id, false);
			final MusicListView listView = getListView();
			listView.setItemChecked(position, false);
			final int checkedItemCount = listView.getCheckedItemCount();
			// Select-all shows as fully checked only when at least one row is checked and the
			// count equals getValidItemCount(). For example, 4 of 4 gives true, while 0 of 0 or 3
			// of 4 gives false.
			mSelectAll.updateSelectAllView(mMultipleItemPickerManager.getCount(),
										   !(checkedItemCount == 0 || checkedItemCount != getValidItemCount()) ? true : false);
			Toast.makeText(context,
					getResources().getString( R.string.not_enough_space_on_your_gear_watch_selected_tracks),
					Toast.LENGTH_SHORT).show();
		}

		// A row whose checkbox tag is 88 is never left checked; the tap is reverted in the same
		// way as for the space check.
		Object checkValue = view.getTag(R.id.checkbox);
		if (checkValue != null && ((Integer) checkValue).intValue() == 88) {
			mMultipleItemPickerManager.setItemChecked(id, false);
			final MusicListView listView = getListView();
			listView.setItemChecked(position, false);
			final int checkedItemCount = listView.getCheckedItemCount();
			mSelectAll.updateSelectAllView(mMultipleItemPickerManager.getCount(),
					!(checkedItemCount == 0 || checkedItemCount != getValidItemCount()) ? true : false);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Installs the multiple-picker menu group before the base class builds the menu.
		mMusicMenu = new MultipleItemPickerMenuGroup(this, R.menu.music_transfer_multiple_picker_common);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/**
	 * LoaderCallbacks for getting the total count of tracks in the track list.
	 * 
	 */
	private final LoaderManager.LoaderCallbacks<Cursor> mAllTrackCountLoaderCallbacks = 
			new LoaderManager.LoaderCallbacks<Cursor> () {

				/*
				 * (non-Javadoc)
				 * @see androidx.loader.app.LoaderManager.LoaderCallbacks#onCreateLoader(int, android.os.Bundle)
				 */
				@Override
				public Loader<Cursor> onCreateLoader(int id, Bundle args) {
					final QueryArgs queryArgs = new AllTrackQueryArgs(); 
					// Only count(*) is projected, over the all-tracks uri and selection. The
					// cursor's value is not read; the callback uses only the load's completion.
					return new CursorLoader(getActivity().getApplicationContext(),
											queryArgs.uri,
											new String [] { "count(*)" },
											queryArgs.selection,
											null, 
											null);
				}

				/*
				 * (non-Javadoc)
				 * @see androidx.loader.app.LoaderManager.LoaderCallbacks#onLoadFinished(androidx.loader.content.Loader, java.lang.Object)
				 */
				@Override
				public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
					final FragmentActivity activity = getActivity();
					
					if (activity instanceof MultipleItemPickerManager) {
						MultipleItemPickerManager manager = (MultipleItemPickerManager) activity;
						
						// With a non-empty selection, a task is started on a copy of the checked
						// ids, so later changes to the manager's set do not reach the running
						// task.
						if (manager.getCount() != 0) {
							mRefreshSelectedItemsUpdateTask = new RefreshSelectedItemsUpdateTask(AbsMultipleItemPickerFragment.this);
							mRefreshSelectedItemsUpdateTask.execute(new ArrayList<>(manager.getCheckedItemIds()));
						}
					}
				}

				/*
				 * (non-Javadoc)
				 * @see androidx.loader.app.LoaderManager.LoaderCallbacks#onLoaderReset(androidx.loader.content.Loader)
				 */
				@Override
				public void onLoaderReset(Loader<Cursor> loader) {
					// do nothing
				}
	};
	
	/**
	 * Click listener for the 'Select All' view. Checks or unchecks all supported tracks,
	 * stopping when the selected size would exceed the free space on the watch.
	 * 
	 */
	protected View.OnClickListener mOnSelectAllClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Clicks are ignored unless the fragment is resumed.
			if (!isResumed()) {
				return;
			}
			
			CheckBox selectAll = (CheckBox) view.findViewById(R.id.checkbox);
			// Each supported row is set to the opposite of this value, so true clears the
			// selection and false selects everything.
			final boolean checked = selectAll.isChecked();

			/**
			 * SA_LOGGING
			 * 
			 */
			SAMTransferLogUtil.insertSALog(getScreenId(), "4016", (checked) ? "1" : "0");
			/* SA_LOGGING END */
			
			final Activity activityInstance = getActivity();
			final MultipleItemPickerManager stateManager = 
					(MultipleItemPickerManager) activityInstance;
			final MusicListView listView = getListView();
			final TrackAdapter adapter = getAdapter();
			final int itemCount = adapter.getCount();

			// The running total starts from the size of what is already checked, in megabytes.
			int checkedItemTotalSize =  (int) UiUtils.convertToMB(MediaDbUtils
					.getTotalSize(getActivity().getApplicationContext(), mMultipleItemPickerManager.getCheckedItemIds()));
			int freeSpace = (int) TransferPreferenceUtils.getFreeSpaceMb(getActivity().getApplicationContext());
			String gearName = UiUtils.getGearName(getActivity().getApplicationContext());

			iLog.d(TAG, "checkedItemTotalSize : " + checkedItemTotalSize + ", freeSpace : " + freeSpace + ", gearName:" +gearName);
			// Indices are mapped through getValidPosition, and rows with an audio id of 0 or less
			// are skipped.
			for (int i = 0; i < itemCount; i++) {
				int position = adapter.getValidPosition(i);
				
				//Make sure the ID is only valid ID. 
				final long id = adapter.getAudioId(position);
				if (id <= 0) {
					continue;
				}

				// Only when selecting does each supported row that is not yet checked add its
				// size. The first row that brings the total to the free space or beyond stops the
				// loop, and earlier rows stay checked. For example, with 60 MB checked and 100 MB
				// free, rows of 30 and 20 MB give 90, which is kept, then 110, which triggers the
				// toast and leaves the 20 MB row unchecked.
				if (!checked && adapter.isSupportFormat(position) && !stateManager.isItemChecked(id)) {
					// Each row's size is truncated to whole megabytes before it is added.
					checkedItemTotalSize += (int) UiUtils.convertToMB(adapter.getItemSize(position));
					if (checkedItemTotalSize >= freeSpace) {
						Toast.makeText(activityInstance,
								getResources().getString( R.string.not_enough_space_on_your_gear_watch_all_tracks),
								Toast.LENGTH_SHORT).show();
						break;
					}
				}

				// Unsupported formats are never changed. When clearing, every supported row is
				// unchecked without any size check.
				if (adapter.isSupportFormat(position)) {
					stateManager.setItemChecked(id, !checked);
					listView.setItemChecked(position, !checked);
				}
			}
			
			// Refreshes select-all, the rows and the menu after the loop, including after an early
			// break.
			onUpdateItemCheckedState();
			activityInstance.invalidateOptionsMenu();
		}
	};
	
	/**
	 * This Runnable sets the checked state of checkboxes corresponding to track items in
	 * the track list.
	 *  
	 */
	private final Runnable mUpdateCheckedItemIds = new Runnable() {
		
		@Override
		public void run() {
            // A post that arrives after pause does nothing; the next load or selection change
            // posts again.
            if (!isResumed()) {
                return;
            }

			final TrackAdapter adapter = getAdapter();
			final Cursor cursor = adapter.getCursor();
            final MusicListView listView = getListView();

            // Without a cursor, list, valid items or manager, the list counts as empty and
            // select-all is disabled.
            if (cursor == null || listView == null || getValidItemCount() <= 0 || 
            		mMultipleItemPickerManager == null) {
            	mItemCount = 0;
        		onUpdateItemCheckedState();
            	mSelectAll.setSelectAllViewEnabled(false);
            	return;
            }
			
            mItemCount = cursor.getCount();
            if (mItemCount <= 0) {
            	mSelectAll.setSelectAllViewEnabled(false);
            } else {
            	// Check marks are copied from the manager only in multiple choice mode, with
            	// getValidPosition mapping each of the mItemCount indices to a list position.
            	if (listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
            		if (mMultipleItemPickerManager.getCount() >= 0) {
                		for (int i = 0; i < mItemCount; i++) {
                			int position = adapter.getValidPosition(i);
                			final long id = adapter.getAudioId(position);
                			listView.setItemChecked(position, 
                					mMultipleItemPickerManager.isItemChecked(id));
                		}
                	}
            		mSelectAll.setSelectAllViewEnabled(true);
            	} else {
            		mSelectAll.setSelectAllViewEnabled(false);
            	}
            	
            	onUpdateItemCheckedState();
            }
            
            // Reached unless the empty case above returned first.
            getActivity().invalidateOptionsMenu();
		}
	};
	
	/**
	 * Updates the 'Select All' checkbox.
	 * 
	 */
	protected final void onUpdateItemCheckedState() {
		// Does nothing unless onViewCreated got both the select-all view and the selection manager
		// from the activity. notifyDataSetChanged redraws the rows so their checkboxes match.
		if (mSelectAll != null && mMultipleItemPickerManager != null) {
			final int checkedItemCount = getListView().getCheckedItemCount();
			mSelectAll.updateSelectAllView(mMultipleItemPickerManager.getCount(),
					!(checkedItemCount == 0 || checkedItemCount != getValidItemCount()) ? true : false);
			((TrackAdapter) mAdapter).notifyDataSetChanged();
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public String getScreenId() {
		FragmentActivity activity = getActivity();
		// Returns "404" when the activity is a DeviceManager reporting a native music player, and
		// "405" otherwise; the select-all listener logs this value.
		return ((activity instanceof DeviceManager) ? ((DeviceManager) activity)
				.hasNativeMusicPlayer() : false) ? "404" : "405";
	}
}
