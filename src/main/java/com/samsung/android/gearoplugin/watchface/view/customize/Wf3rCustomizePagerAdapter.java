/*
 * Supplies a pager with one Wf3rCustomCommonFragment per selection in the customization data, plus
 * a tab title and tab view for each page. The fragments are built up front in makeFragment and
 * rebuilt by updateData, which also moves item IDs forward so that replaced pages are not reused.
 * An item picked in any page travels from the fragment's listener through
 * mWf3rCustomCommonEventListener to the listener given here, with the tab index the fragment was
 * built with.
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
import com.samsung.android.hostmanager.watchface.ThirdWatchfaceCustomSelectionInfo;
import com.samsung.android.hostmanager.watchface.ThirdWatchfaceCustomSettingInfoData;

import java.util.ArrayList;
import java.util.Iterator;

public class Wf3rCustomizePagerAdapter extends FragmentPagerAdapter {

    public interface Wf3rCustomizePagerAdapterEventListener {
        void onCustomItemSelected(int tabPosition, int itemPosition);
    }

    private static final String TAG = Wf3rCustomizePagerAdapter.class.getSimpleName();

    private Context mContext;
    private ThirdWatchfaceCustomSettingInfoData mData;
    private Wf3rCustomizePagerAdapterEventListener mWf3rCustomizePagerAdapterEventListener;
    private int mTabCount = 0;
    private final ArrayList<Fragment> mFragmentList = new ArrayList();
    /**
     * Offset added to page positions in getItemId, raised by the old page count on each rebuild.
     */
    private long mBaseItemId = 0;

    public Wf3rCustomizePagerAdapter(FragmentManager fm, Context context, ThirdWatchfaceCustomSettingInfoData data, Wf3rCustomizePagerAdapterEventListener listener) {
        super(fm);
        WFLog.i(TAG, "Wf3rCustomizePagerAdapter : ");
        this.mContext = context;
        // The data must be non-null here, because its selections are read directly; only a later
        // updateData may pass null.
        this.mTabCount = data.getSelections().size();
        this.mData = data;
        this.mWf3rCustomizePagerAdapterEventListener = listener;
        makeFragment();
    }

    /**
     * Null or empty data leaves the fragment list empty, because the list is always cleared before
     * rebuilding.
     */
    private void makeFragment() {
        // Moving the base by the old page count gives rebuilt pages IDs that no earlier page used.
        // For example, 3 pages use IDs 0 to 2; after a rebuild, the base is 3 and new pages use 3
        // to 5.
        this.mBaseItemId += this.mFragmentList.size();
        this.mFragmentList.clear();
        if (this.mData != null && !this.mData.getSelections().isEmpty()) {
            for (int i = 0; i < this.mData.getSelections().size(); i++) {
                this.mFragmentList.add(new Wf3rCustomCommonFragment(this.mContext, i, (ThirdWatchfaceCustomSelectionInfo) this.mData.getSelections().get(i), this.mWf3rCustomCommonEventListener));
            }
        }
    }

    /**
     * Inflates the custom tab layout and sets its text to the selection name at the same index as
     * the page.
     */
    public View getTabView(int position) {
        View v = LayoutInflater.from(this.mContext).inflate(R.layout.customize_custom_tab_layout, null);
        TextView tv = (TextView) v.findViewById(R.id.main_text);
        tv.setText(((ThirdWatchfaceCustomSelectionInfo) this.mData.getSelections().get(position)).getName());
        return v;
    }

    public void updateData(ThirdWatchfaceCustomSettingInfoData data) {
        this.mData = data;
        makeFragment();
    }

    /**
     * Returns the prebuilt fragment rather than creating one, so the position must be below
     * getCount.
     */
    public Fragment getItem(int position) {
        WFLog.i(TAG, "getItem : " + position);
        return (Fragment) this.mFragmentList.get(position);
    }

    public long getItemId(int position) {
        return this.mBaseItemId + position;
    }

    public CharSequence getPageTitle(int position) {
        return ((ThirdWatchfaceCustomSelectionInfo) this.mData.getSelections().get(position)).getName();
    }

    /**
     * The count comes from the built fragments, so null or empty data gives zero pages.
     */
    public int getCount() {
        return this.mFragmentList.size();
    }

    /**
     * Calls onDestroy on each fragment directly and empties the list, after which getCount returns
     * 0 until updateData rebuilds it.
     */
    public void destroyAdapter() {
        if (this.mFragmentList != null && this.mFragmentList.size() > 0) {
            Iterator it = this.mFragmentList.iterator();
            while (it.hasNext()) {
                ((Fragment) it.next()).onDestroy();
            }
            this.mFragmentList.clear();
        }
    }

    /**
     * -2 is PagerAdapter.POSITION_NONE, so every page is treated as removed when the data set
     * changes, and the pager asks for the rebuilt fragments.
     */
    public int getItemPosition(Object object) {
        return -2;
    }

    /**
     * Forwards a fragment's tab and item positions unchanged to the listener given in the
     * constructor.
     */
    private Wf3rCustomCommonFragment.Wf3rCustomCommonEventListener mWf3rCustomCommonEventListener = new Wf3rCustomCommonFragment.Wf3rCustomCommonEventListener() {
        public void onCustomItemSelected(int tabPosition, int itemPosition) {
            WFLog.d(Wf3rCustomizePagerAdapter.TAG, "onCustomItemSelected - position : " + tabPosition + "     item : " + itemPosition);
            Wf3rCustomizePagerAdapter.this.mWf3rCustomizePagerAdapterEventListener.onCustomItemSelected(tabPosition, itemPosition);
        }
    };
}
