/*
 * Provides the strings of an order spinner, drawing both the closed field and the dropdown rows as
 * styled TextViews from the one layout resource. The closed field loses its background and
 * padding, while dropdown rows get dimension-based padding and a ripple background. Both apply
 * spinnerTextViewStyle, picking the setTextAppearance overload by API level.
 */
package com.samsung.android.gearoplugin.watchface.presentation.adapter;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

public class WatchfaceOrderSpinnerAdapter extends ArrayAdapter<String> {

	private static final String TAG = "WatchfaceOrderSpinnerAdapter";
	private Context mContext = null;

	private String[] mSpinnerListItem;
	public WatchfaceOrderSpinnerAdapter(Context context, int resouceId, String[] spinnerItems) {
		super(context, resouceId, spinnerItems);
		this.mContext = context;
		this.mSpinnerListItem = spinnerItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WFLog.e(TAG, "getView()");
		// The cast requires the layout passed to the constructor to inflate a TextView.
		TextView textView = (TextView) super.getView(position, convertView, parent);
		if(textView != null && mSpinnerListItem != null) {
			textView.setText(mSpinnerListItem[position]);
			textView.setBackgroundResource(0);
			textView.setPadding(0,0,0,0);
			// The setTextAppearance(int) overload exists only from API 23 (M); older releases need
			// the Context overload.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				textView.setTextAppearance(R.style.spinnerTextViewStyle);
			} else {
				textView.setTextAppearance(getContext(), R.style.spinnerTextViewStyle);
			}
		}

		return textView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		WFLog.e(TAG, "getDropDownView()");
		// Built through super.getView rather than super.getDropDownView, so dropdown rows use the
		// same layout resource as the closed field and get their own padding and background here.
		TextView textView = (TextView) super.getView(position, convertView, parent);
		if(textView != null && mSpinnerListItem != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				textView.setTextAppearance(R.style.spinnerTextViewStyle);
			} else {
				textView.setTextAppearance(getContext(), R.style.spinnerTextViewStyle);
			}

			int paddingStartEnd = getContext().getResources().getDimensionPixelOffset(R.dimen.my_watch_face_list_spinner_start_end_padding);
			int paddingTopBottom = getContext().getResources().getDimensionPixelOffset(R.dimen.my_watch_face_list_spinner_top_bottom_padding);
			textView.setPadding(paddingStartEnd,paddingTopBottom,paddingStartEnd,paddingTopBottom);
			// The null theme argument loads the ripple drawable without applying a theme.
			textView.setBackground(mContext.getResources().getDrawable(R.drawable.wf_my_simple_list_spinner_ripple, null));
			textView.setText(mSpinnerListItem[position]);
		}
		return textView;
	}

}
