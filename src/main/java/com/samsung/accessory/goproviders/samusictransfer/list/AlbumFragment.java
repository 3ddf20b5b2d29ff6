/*
 * Shows albums as a list that is not checkable, with an index bar keyed on the ALBUM column;
 * tapping an album opens AlbumDetailFragment for it. It still installs the multiple-picker menu.
 * On resume it disables the activity's select-all control while updating its display from the
 * shared selection. The nested AlbumAdapter is made through its Builder, which names the cursor
 * columns used for the two text lines, the thumbnail and the keyword.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore.Audio.AudioColumns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.BaseActivity;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ListCursorAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.AlbumQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.selectmode.ISelectAll;
import com.samsung.accessory.goproviders.samusictransfer.ui.menu.MultipleItemPickerMenuGroup;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

public class AlbumFragment extends ListViewFragment<AlbumFragment.AlbumAdapter> {

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setListSpaceTop(R.dimen.music_transfer_list_spacing_top);
		MusicListView listView = getListView();
		listView.setDivider(R.drawable.music_transfer_divider_albumart_inset);
		// Album rows open a detail view instead of being checked, so the list keeps no checked
		// state.
		listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
		setEmptyView(R.layout.music_transfer_no_item,
					 R.string.no_albums,
					 R.string.no_tracks_sub_text);
		// The index bar finds its sections from the ALBUM column of the cursor.
		setIndexViewable(new IndexViewable() {
			@Override
			public String getColumnName() {
				return AudioColumns.ALBUM;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		
		final FragmentActivity activity = getActivity();
		if (activity instanceof ISelectAll) {
			ISelectAll selectAll = (ISelectAll) activity;
			// Select-all is disabled here. An activity implementing ISelectAll must also be a
			// MultipleItemPickerManager, or the cast below throws ClassCastException.
			selectAll.setSelectAllViewEnabled(false);
			final MusicListView listView = getListView();
			final MultipleItemPickerManager stateManager = 
					(MultipleItemPickerManager) activity;
			final int checkedItemCount = listView.getCheckedItemCount();
			// The all-checked flag is true only when the list's checked count is nonzero and
			// equals getValidItemCount().
			selectAll.updateSelectAllView(
					stateManager.getCount(),
					!(checkedItemCount == 0 
							|| checkedItemCount != getValidItemCount()) ? true : false);
			mAdapter.notifyDataSetChanged();
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		mMusicMenu = new MultipleItemPickerMenuGroup(this, R.menu.music_transfer_multiple_picker_common);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	/* (non-Javadoc)
	 * @see com.samsung.accessory.goproviders.samusictransfer.list.ListViewFragment#onCreateQueryArgs()
	 */
	@Override
	protected QueryArgs onCreateQueryArgs() {
		// The hosting activity must be a BaseActivity; its isSamsungDevice() result is passed to
		// the album query.
		BaseActivity activity = (BaseActivity) getActivity();
		return new AlbumQueryArgs(activity.isSamsungDevice());
	}

	@Override
	protected AlbumAdapter onCreateAdapter() {
		// Album name and artist fill the two text lines, and the album _ID serves as both the
		// thumbnail key and the keyword handed to the detail view.
		return new AlbumAdapter.Builder(this)
				.setText1Col(AudioColumns.ALBUM)
				.setText2Col(AudioColumns.ARTIST)
				.setThumbnailKey(AudioColumns._ID)
				.setKeywordCol(AudioColumns._ID)
				.build();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final AlbumAdapter adapter = getAdapter();
		// Passes this row's album _ID keyword and album name.
		final AlbumDetailFragment fragment = 
				AlbumDetailFragment.getNewInstance(adapter.getItemKeyWord(position), adapter.getText1(position));
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// Replaces the tab content and records the transaction on the back stack under the same
		// tag, so Back returns to the album list.
		transaction.replace(android.R.id.tabcontent, fragment, String.valueOf(1048578));
		transaction.addToBackStack(String.valueOf(1048578));
		transaction.commit();
	}

	@Override
	protected String getKeyWord() {
		return AudioColumns._ID;
	}

	@Override
	protected int getListType() {
		return 65538;
	}

	@Override
	public String getScreenId() {
		return "404";
	}

	public static class AlbumAdapter extends ListCursorAdapter {

		/**
		 * Private, so instances come only from Builder.build().
		 */
		private AlbumAdapter(Builder builder) {
			super(builder);
		}

		@Override
		protected ListCursorAdapter.ViewHolder onCreateViewHolder(final Context context, final Cursor cursor, final ViewGroup parent) {
			// The row is inflated against parent to get its layout params but is not attached,
			// because the list view adds rows itself.
			return new ListCursorAdapter.ViewHolder(this, cursor, LayoutInflater.from(mFragment.getActivity())
					.inflate(R.layout.music_transfer_list_item_default, 
							parent,
							false));
		}
		
		public static class Builder extends ListCursorAdapter.AbsBuilder<Builder> {
			public Builder(final Fragment fragment) {
				super(fragment);
			}

			@Override
			public AlbumAdapter build() {
				return new AlbumAdapter(this);
			}

			@Override
			protected Builder self() {
				return this;
			}
		}
	}
}
