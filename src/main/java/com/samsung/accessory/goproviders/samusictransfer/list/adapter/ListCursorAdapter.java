package com.samsung.accessory.goproviders.samusictransfer.list.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.accessory.goproviders.R;

/**
 * A list row per cursor row: two texts from the builder's columns and the album art placeholder;
 * the keyword column names what a click on the row opens.
 */
public abstract class ListCursorAdapter extends CursorAdapter {
    protected final Fragment mFragment;
    protected final Context mContext;
    private final String mText1Col;
    private final String mText2Col;
    protected final String mThumbnailKey;
    private final String mKeywordCol;
    protected int mText1Index = -1;
    protected int mText2Index = -1;
    protected int mKeywordIndex = -1;

    public ListCursorAdapter(AbsBuilder builder) {
        super(builder.mFragment.getActivity(), null, 0);
        mFragment = builder.mFragment;
        mContext = builder.mFragment.getActivity();
        mText1Col = builder.mText1Col;
        mText2Col = builder.mText2Col;
        mThumbnailKey = builder.mThumbnailKey;
        mKeywordCol = builder.mKeywordCol;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor != null) {
            mText1Index = mText1Col == null ? -1 : newCursor.getColumnIndex(mText1Col);
            mText2Index = mText2Col == null ? -1 : newCursor.getColumnIndex(mText2Col);
            mKeywordIndex = mKeywordCol == null ? -1 : newCursor.getColumnIndex(mKeywordCol);
        }
        return super.swapCursor(newCursor);
    }

    private String getString(int position, int columnIndex) {
        Cursor cursor = getCursor();
        if (columnIndex == -1 || cursor == null || !cursor.moveToPosition(position)) {
            return null;
        }
        return cursor.getString(columnIndex);
    }

    public String getText1(int position) {
        return getString(position, mText1Index);
    }

    public String getItemKeyWord(int position) {
        return getString(position, mKeywordIndex);
    }

    /** The list position of the i-th row that can be picked. */
    public int getValidPosition(int i) {
        return i;
    }

    public int getValidItemCount() {
        return getCount();
    }

    protected abstract ViewHolder onCreateViewHolder(Context context, Cursor cursor, ViewGroup parent);

    protected void onBindTextView(ViewHolder holder, Cursor cursor) {
        if (holder.textView1 != null && mText1Index != -1) {
            holder.textView1.setText(cursor.getString(mText1Index));
        }
        if (holder.textView2 != null && mText2Index != -1) {
            holder.textView2.setText(cursor.getString(mText2Index));
        }
    }

    /** A row's check box follows the list's checked state of that row. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        CheckBox checkBox = view.findViewById(R.id.checkbox);
        if (checkBox != null && parent instanceof ListView) {
            checkBox.setChecked(((ListView) parent).isItemChecked(position));
        }
        return view;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ViewHolder holder = onCreateViewHolder(context, cursor, parent);
        holder.itemView.setTag(holder);
        return holder.itemView;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder holder = (ViewHolder) view.getTag();
        onBindTextView(holder, cursor);
        if (holder.thumbnailView != null) {
            holder.thumbnailView.setImageResource(R.drawable.music_transfer_default_album_image);
        }
    }

    public static class ViewHolder {
        public final View itemView;
        public final TextView textView1;
        public final TextView textView2;
        public final ImageView thumbnailView;

        public ViewHolder(ListCursorAdapter adapter, Cursor cursor, View view) {
            itemView = view;
            textView1 = view.findViewById(R.id.text1);
            textView2 = view.findViewById(R.id.text2);
            thumbnailView = view.findViewById(R.id.thumbnail);
        }
    }

    public abstract static class AbsBuilder<T extends AbsBuilder<T>> {
        final Fragment mFragment;
        String mText1Col;
        String mText2Col;
        String mThumbnailKey;
        String mKeywordCol;

        public AbsBuilder(Fragment fragment) {
            mFragment = fragment;
        }

        public T setText1Col(String column) {
            mText1Col = column;
            return self();
        }

        public T setText2Col(String column) {
            mText2Col = column;
            return self();
        }

        public T setThumbnailKey(String key) {
            mThumbnailKey = key;
            return self();
        }

        public T setKeywordCol(String column) {
            mKeywordCol = column;
            return self();
        }

        protected abstract T self();

        public abstract ListCursorAdapter build();
    }
}
