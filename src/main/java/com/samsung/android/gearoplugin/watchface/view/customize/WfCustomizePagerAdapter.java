/*
 * Supplies the pages of a fragment pager for the customize screen and builds custom tab views for
 * them. Each page is stored as four parallel entries (fragment, title, focus image name, dim image
 * name) that addFrag appends together, so one position indexes all four lists. Returning
 * POSITION_NONE from getItemPosition makes the pager rebuild its pages whenever
 * notifyDataSetChanged runs, as addFrag does after each add.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.aidl.SettingsItemInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.Locale;

public class WfCustomizePagerAdapter extends FragmentPagerAdapter {
    private static final String TAG = "WfCustomizePagerAdapter";

    private Context mContext;
    /**
     * All four lists stay the same length; getFocusImageAt and getDimImageAt throw
     * IndexOutOfBoundsException for positions never added.
     */
    private final ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private final ArrayList<String> mFragmentTitleList = new ArrayList<>();

    private final ArrayList<String> mFragmentFocusImage = new ArrayList<>();
    private final ArrayList<String> mFragmentDimImage = new ArrayList<>();


    public WfCustomizePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public String getFocusImageAt(int position) {
        return mFragmentFocusImage.get(position);
    }

    public String getDimImageAt(int position) {
        return mFragmentDimImage.get(position);
    }

    public void addFrag(Fragment fragment, String title, String focusImgName, String dimImgName) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        mFragmentFocusImage.add(focusImgName);
        mFragmentDimImage.add(dimImgName);
        notifyDataSetChanged();
    }

    public View getTabView(SettingsItemInfo settingsItemInfo) {
            String title = settingsItemInfo.getTitle();
            String subText = settingsItemInfo.getSubTitle();
            WFLog.d(TAG, "getTabView, title:" + title + " subText:" + subText);
            WFLog.d(TAG, "getTabView, settingType:" + settingsItemInfo.getTitleType() + " titleType:" + settingsItemInfo.getSettingType());

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View customTab = layoutInflater.inflate(R.layout.customize_custom_tab_layout, null);
            TextView minorTitle = (TextView) customTab.findViewById(R.id.main_text);

            // Listbox settings and settings without a subtitle show only the title, with a
            // positive titleNumber substituted into it; otherwise title and subtitle are joined by
            // one space.
            if (settingsItemInfo.getSettingType().equals("listbox") || subText == null || subText.length() <= 0) {
                try {
                    Integer titleNumber = settingsItemInfo.getTitleNumber();
                    if (titleNumber > 0) {
                        String number = NumberFormat.getNumberInstance(Locale.US).format(titleNumber);
                        if (null != number) {
                            // For example, a title of "%d faces" with titleNumber 3 becomes "3
                            // faces"; if the title does not fit the argument, the
                            // IllegalFormatException is caught and the raw title is kept.
                            title = String.format(title, titleNumber);
                        }
                    }
                } catch (IllegalFormatException ignored) {

                }
                minorTitle.setText(title);
            } else {
                minorTitle.setText(title + " " + subText);
            }


            return customTab;
    }

    public void destroyAdapter() {
        // Clears all four lists together, and only when pages exist; notifyDataSetChanged is not
        // called here.
        if (mFragmentList != null && mFragmentList.size() > 0) {
            mFragmentList.clear();
            mFragmentTitleList.clear();
            mFragmentFocusImage.clear();
            mFragmentDimImage.clear();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
