/*
 * Adapts a list of keyboards into radio-button rows, each checked when its keyboard is active.
 * Tapping a row makes that keyboard the only active one in mList, sends every keyboard's new state
 * to the watch through HostManagerInterface, and redraws the list. The shared mView field holds
 * the holder of the row currently being bound, so setCheckButton and setText act on whichever row
 * getView is filling.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.Keyboard;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;

import java.util.ArrayList;

public class HMKeyboardListAdapter extends ArrayAdapter<Keyboard> {
    private static String TAG = "HMKeyboardListAdapter";

    private String mScreenId = "";

    static public class ViewHolder {
        public RelativeLayout layout;
        public RadioButton button;
        public TextView text;
        public View divider;
    }

    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder mView;
    private SamsungKeyboard mSamsungKeyboard;
    private ArrayList<Keyboard> mList;

    public HMKeyboardListAdapter(Context context, int resource, SamsungKeyboard samsungKeyboard, ArrayList<Keyboard> lists) {
        super(context, resource, lists);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSamsungKeyboard = samsungKeyboard;
        mList = lists;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused; the holder is kept in the view's tag so recycled
        // rows skip the view lookups.
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.setting_radiobutton_itemlist, null);
            mView = new ViewHolder();
            mView.layout = convertView.findViewById(R.id.layout_radiobutton);
            mView.button = convertView.findViewById(R.id.setting_radiobutton);
            mView.text = convertView.findViewById(R.id.text_setting);
            mView.divider = convertView.findViewById(R.id.setting_divider);
            convertView.setTag(mView);
        }else {
            mView = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on each bind, so it captures this row's current position.
        mView.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataRefresh(position);
                notifyDataSetChanged();
            }
        });

        setCheckButton(position);
        setText(position);

        // The spoken description joins the keyboard name with the selected or not-selected phrase
        // just set on the radio button.
        StringBuilder contentDescription = new StringBuilder();
        if(mView.button.isChecked()){
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_selected_tts));
        }else {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_not_selected_tts));
        }
        contentDescription.append(mView.text.getText()).append(mView.button.getContentDescription());

        mView.layout.setContentDescription(contentDescription.toString());

        // Only the last row hides its divider. A single-item list hides it too, since its first
        // row is also its last.
        if (position == 0) {
            mView.layout.setEnabled(true);
            mView.divider.setVisibility((mList.size() != 1) ? View.VISIBLE : View.GONE);
        } else if (position == (mList.size() - 1)) {
            mView.layout.setEnabled(true);
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.layout.setEnabled(true);
            mView.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    private void setCheckButton(int position) {
        mScreenId = "250";
        if(mList.get(position).isActivate()){
            mView.button.setChecked(true);
        } else {
            mView.button.setChecked(false);
        }
    }

    /**
     * Loops over the model's keyboard count but indexes mList, so mList must hold at least that
     * many entries. For a tap on position 1 of three keyboards, rows 0 and 2 are sent with code 89
     * and "activate=false", and row 1 with 82 and "activate=true", each with its UUID.
     */
    private void dataRefresh(int position) {
        if (mSamsungKeyboard != null) {
            for (int i = 0 ; i < mSamsungKeyboard.getKeyboardList().getKeyboard().size() ; ++i) {
                mList.get(i).setActivate((position == i) ? true : false);

                HostManagerInterface.getInstance().settingSyncWithAttribute((position == i) ? 82 : 89, "keyboard", "keyboardList", getAttribute(i), mList.get(i).getUuid());
            }
        }
    }

    /**
     * Builds "activate=true" or "activate=false" from the keyboard's flag, so it must run after
     * setActivate has updated that flag.
     */
    private String getAttribute(int position) {
        StringBuilder attribute = new StringBuilder("activate");
        attribute.append("=");
        attribute.append(mList.get(position).isActivate());
        Log.d(TAG, "getAttribute : " + attribute.toString());
        return attribute.toString();
    }

    private void setText(int position) {
        mView.text.setText(mList.get(position).getName());
    }

    public void setList(ArrayList<Keyboard> list){
        mList = list;
    }
}
