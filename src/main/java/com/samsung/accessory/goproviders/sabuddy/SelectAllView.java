/*
 * Inflates a select-all header layout and installs it as the custom view of an action bar or, when
 * there is none, of an action mode, then exposes its checkbox and count label.
 * configureSelectAllView must run before setTitleTextView, because only it looks up the label.
 */
package com.samsung.accessory.goproviders.sabuddy;

import android.app.ActionBar;
import android.content.Context;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class SelectAllView {
    private static final String TAG = "SelectAllView";

    private Context mContext;

    private View mEntireSelectAllView;
    private CheckBox mSelectAllCheckBox;
    private View mSelectAllView;
    private TextView mSelectedCountView;

    public SelectAllView(Context context, ActionBar actionBar, ActionMode actionMode, int layoutResource) {
        mContext = context;
        mEntireSelectAllView = LayoutInflater.from(mContext).inflate(layoutResource, null);

        // The action bar wins when both are given; with neither, the constructor returns before
        // finding the wrapper and checkbox, leaving them null.
        if(actionBar != null) {
            actionBar.setCustomView(mEntireSelectAllView);
        } else if(actionMode != null) {
            actionMode.setCustomView(mEntireSelectAllView);
        } else {
            return;
        }

        mSelectAllView = mEntireSelectAllView.findViewById(R.id.select_all_wrapper);
        mSelectAllCheckBox = (CheckBox) mEntireSelectAllView.findViewById(R.id.select_all_checkbox);
    }

    public void configureSelectAllView() {

        mSelectedCountView = (TextView) mEntireSelectAllView.findViewById(R.id.select_all_textview);
        mSelectedCountView.setText(R.string.select_contacts);
    }

    public void setupSelectAllClickListener(View.OnClickListener onClickListener) {

        // The null check covers the case where the constructor returned early.
        if(mSelectAllView != null) {
            mSelectAllView.setOnClickListener(onClickListener);
        }
    }

    public boolean isChecked() {

        return mSelectAllCheckBox.isChecked();
    }

    public void setChecked(boolean isChecked) {

        mSelectAllCheckBox.setChecked(isChecked);
    }

    public void setTitleTextView(String countString) {

        // A null or empty count string restores the default prompt text.
        if(TextUtils.isEmpty(countString)) {
            mSelectedCountView.setText(R.string.select_contacts);
        } else {
            mSelectedCountView.setText(countString);
        }
    }
}
