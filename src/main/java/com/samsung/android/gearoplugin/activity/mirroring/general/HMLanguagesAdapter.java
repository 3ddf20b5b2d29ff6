/*
 * Lists the keyboard's downloaded languages with a switch on each row and lets the user toggle
 * which ones are active. At most two and at least one language may be active at a time. Every read
 * goes through mSamsungKeyboard.getDownloadedLanguageList(), so after setList installs another
 * keyboard, both the count and the rows follow it. A tap that keeps within the limits flips the
 * language's activate flag, sends the new state through settingSyncWithAttribute and redraws. A
 * tap that would break a limit shows a toast instead.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.Keyboard;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;

public class HMLanguagesAdapter extends ArrayAdapter<Keyboard> {

    private static final String TAG = HMLanguagesAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private SamsungKeyboard mSamsungKeyboard;
    /**
     * Holds the holder of the row last bound by getView; setText, setCheck and the click listener
     * read it.
     */
    private ViewHolder mView;
    private Context mContext;

    public HMLanguagesAdapter(Context context, int resource,
                              SamsungKeyboard setting,
                              ArrayList<Keyboard> object,
                              HMLanguagesFragment fragment) {
        super(context, resource, object);
        mContext = context;
        mSamsungKeyboard = setting;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.language_download_item, null);
            mView = new ViewHolder();
            mView.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            mView.text = (TextView) convertView.findViewById(R.id.text);
            mView.customSwitch = (CustomSwitch) convertView.findViewById(R.id.switch_btn);
            mView.divider = convertView.findViewById(R.id.setting_divider);

            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }
        // A new listener is set on each binding, so the listener on a recycled row always carries
        // the position it currently shows.
        mView.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is allowed when it turns on an inactive language while fewer than two
                // are active, or turns off an active one while more than one is active. For
                // example, with two active, tapping a third fails canActivate; with one active,
                // tapping that one fails canTurnOff.
                if (canActivate() && !mSamsungKeyboard.getDownloadedLanguageList().get(position).isActivate() ||
                    mSamsungKeyboard.getDownloadedLanguageList().get(position).isActivate() && canTurnOff()) {
                    mView.customSwitch.setChecked(!mSamsungKeyboard.getDownloadedLanguageList().get(position).isActivate());
                    // The flag is set from the switch, which was just set to the opposite of the
                    // old flag, so both agree. getAttribute then reads the updated value, for
                    // example "activate=true".
                    mSamsungKeyboard.getDownloadedLanguageList().get(position).setActivate(mView.customSwitch.isChecked());
                    // Sends code 82 with keys "language" and "downloadedLanguages", the
                    // "activate=" attribute, and the language's name so the host can identify the
                    // entry.
                    HostManagerInterface.getInstance().settingSyncWithAttribute(
                            82,
                            "language",
                            "downloadedLanguages",
                            getAttribute(position),
                            mSamsungKeyboard.getDownloadedLanguageList().get(position).getName());
                    // Redraws every row, which also updates the switches of other rows.
                    notifyDataSetChanged();
                } else {
                    showToast();
                }
            }
        });
        setText(position);
        setCheck(position);
        // The last row hides its divider; the same rule is used in HMLanguageAndTypeAdapter.
        if(mSamsungKeyboard.getDownloadedLanguageList().size() == 1 || position == mSamsungKeyboard.getDownloadedLanguageList().size() - 1) {
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.divider.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mSamsungKeyboard.getDownloadedLanguageList().size();
    }

    private boolean canActivate() {
        // Counts the active languages and returns true when fewer than two are active, so with
        // zero or one active, another may be turned on.
        int count = 0;
        for (int i = 0; i < mSamsungKeyboard.getDownloadedLanguageList().size(); i++) {
            if (mSamsungKeyboard.getDownloadedLanguageList().get(i).isActivate()) {
                count++;
            }
        }
        return count < 2 ? true : false;
    }

    private boolean canTurnOff() {
        // Returns true only when at least two are active, so the single remaining active language
        // cannot be turned off; with zero active it also returns false.
        int count = 0;
        for (int i = 0; i < mSamsungKeyboard.getDownloadedLanguageList().size(); i++) {
            if (mSamsungKeyboard.getDownloadedLanguageList().get(i).isActivate()) {
                count++;
            }
        }
        return count > 1 ? true : false;
    }

    /**
     * Both checks run independently. With two active, only the limit toast appears. With one or
     * zero active, only the "at least one" toast appears.
     */
    private void showToast() {
        if (!canActivate()) {
            /* up_to_languages_supported */
            SharedCommonUtils.showToast(mContext,
                    mContext.getResources().
                            getQuantityString(R.plurals.up_to_languages_supported,
                                    2,
                                    Integer.valueOf(2)));
        }
        if (!canTurnOff()) {
            /* "Select at least one language" */
            SharedCommonUtils.showToast(mContext,
                    mContext.getString(R.string.select_at_least_one_language));

        }
    }

    private String getAttribute(int position) {
        // Builds "activate=" followed by the current flag, for example "activate=false" after a
        // language is turned off.
        StringBuilder builder = new StringBuilder();
        builder.append("activate");
        builder.append("=");
        builder.append(mSamsungKeyboard.getDownloadedLanguageList().get(position).isActivate());
        Log.d(TAG, "getAttribute : " + builder.toString());
        return builder.toString();
    }

    private void setText(int position) {
        mView.text.setText(mSamsungKeyboard.getDownloadedLanguageList().get(position).getName());
    }

    private void setCheck(int position) {
        mView.customSwitch.setChecked(mSamsungKeyboard.getDownloadedLanguageList().get(position).isActivate());
    }

    public void setList(SamsungKeyboard object) {
        mSamsungKeyboard = object;
    }

    public static class ViewHolder {
        public LinearLayout layout;
        public TextView text;
        public CustomSwitch customSwitch;
        public View divider;
    }
}
