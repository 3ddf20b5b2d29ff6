/*
 * Binds a list of InputLanguages into rows that show each language's name with its type as
 * subtext, keeping a ViewHolder on each inflated row so recycled rows skip the findViewById calls.
 * getCount and getView read the adapter's own mList field, which the constructor sets and setList
 * replaces. HMLanguageAndType calls setList and then notifyDataSetChanged to redraw.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.InputLanguages;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;

import java.util.ArrayList;

public class HMLanguageAndTypeAdapter extends ArrayAdapter<InputLanguages> {

    private static final String TAG = HMLanguageAndTypeAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private SamsungKeyboard mSamsungkeyboard;
    private HMLanguageAndType mHMLanguageAndType;
    /**
     * Holds the holder of the row being bound; setText and setSubText read it, so getView must
     * assign it before calling them.
     */
    private ViewHolder mView;
    private ArrayList<InputLanguages> mList;
    private Context mContext;

    public HMLanguageAndTypeAdapter(Context context, int resource,
                                    SamsungKeyboard setting,
                                    ArrayList<InputLanguages> object,
                                    HMLanguageAndType fragment) {
        super(context, resource, object);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSamsungkeyboard = setting;
        // The adapter keeps its own reference because setList swaps only this field, not the data
        // held by the ArrayAdapter base.
        mList = object;
        mHMLanguageAndType = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.language_list_item, null);
            mView = new ViewHolder();
            mView.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            mView.text = (TextView) convertView.findViewById(R.id.text);
            mView.subText = (TextView) convertView.findViewById(R.id.subtext);
            mView.divider = convertView.findViewById(R.id.setting_divider);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }
        setText(position);
        setSubText(position);
        // The divider is hidden on the last row only. With three languages, position 2 hides it
        // and positions 0 and 1 show it; a one-item list hides it on its single row.
        if(mList.size() == 1 || position == mList.size() - 1) {
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    private void setText(int position) {
        mView.text.setText(mList.get(position).getName());
    }

    private void setSubText(int position) {
        mView.subText.setText(mList.get(position).getType());
    }

    public void setList(ArrayList<InputLanguages> object) {
        mList = object;
    }

    public void setSetting(SamsungKeyboard object) {
        mSamsungkeyboard = object;
    }

    public static class ViewHolder {
        public LinearLayout layout;
        public TextView text;
        public TextView subText;
        public View divider;
    }
}
