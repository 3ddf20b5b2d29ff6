/*
 * Hosts the watch face customise screen, which is a ViewPager with tabs, and launches the
 * countdown editor and a monogram text dialog. Results come back through
 * N_WfSettingCustomiseMenuEventListener. onActivityResult forwards request codes 1001 and 3001 to
 * it, and the monogram dialog's OK handler reports the entered text with the index passed in when
 * the dialog opened. setEventListener must run before onCreateView for onFragmentAttached to be
 * called, and before any result arrives. The selected page is saved into mCurPage on pause and
 * restored on resume.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;

public class N_WfCustomizeMenuFragment extends WfCustomizeMenuFragment
{
    private static final String TAG = N_WfCustomizeMenuFragment.class.getSimpleName();
    /**
     * Receives dialog and activity results. It is set together with the inherited mEventListener
     * in setEventListener.
     */
    private N_WfSettingCustomiseMenuEventListener mNEventListener;

    private View mInflaterView = null;
    private ViewPager viewPager = null;
    private TabLayout tabLayout = null;
    private Toast mToast = null;
    /**
     * Page to show on resume. It is overwritten with the pager's current page on pause and can
     * also be set from outside.
     */
    private int mCurPage = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 3001 is the request code startFragmentToGetDateInfo launches with. Codes other than 1001
        // and 3001 fall through to the base class.
        if (requestCode == 1001) {
            mNEventListener.onContactPickerResult(requestCode, resultCode, intent);
        } else if (requestCode == 3001) {
            mNEventListener.onDDayResult(requestCode, resultCode, intent);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public int getmCurPage() {
        WFLog.d(TAG, "Current mCurPage - " + mCurPage);
        return mCurPage;
    }

    public void setmCurPage(int mCurPage) {
        this.mCurPage = mCurPage;
        WFLog.d(TAG, "mCurPage set to - " + this.mCurPage);
    }

    /**
     * Opens D_DayFragment in its own activity for a result, using the same extra keys it reads.
     * The date should be in yyyy.MM.dd form, and the reply reaches onDDayResult through
     * onActivityResult with code 3001.
     */
    public void startFragmentToGetDateInfo(String title, String date, int index) {
        WFLog.d(TAG, "startFragmentToGetDateInfo");
        Navigator.startActivityFromResult(mContext, D_DayFragment.class,
                new Navigator.IntentHandler() {
                    @Override
                    public void addDataToIntent(Intent intent) {
                        intent.putExtra("dday_title", title)
                                .putExtra("dday_date", date)
                                .putExtra("index", index);
                    }
                }, 3001);
    }

    public void createMonogramEditTextDialog(String data, int currentFragmentIndex) {
        WFLog.d(TAG, "createMonogramEditTextDialog");
        final CustomDialog monogramDialog = new CustomDialog(mContext,
                12);

        monogramDialog.setTitleText(mContext.getResources()
                .getString(R.string.wf_customise_monogram_dialog_title));
        monogramDialog.setMessageText(data);
        monogramDialog.setCanceledOnTouchOutside(true);
        // The index passed in is what the OK handler reports, even if the pager has moved by the
        // time the user confirms.
        final int currentIndex = currentFragmentIndex;
        // The dialog calls this when its length filter cuts input. It shows the 30-character limit
        // as a Snackbar on Android 12 (S) and above, and as a Toast below that.
        monogramDialog.setMonoLengthFilterHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String mesg = String.format(getContext().getString(R.string.maximum_size_warning_lock_gear), 30);
                if (WatchfaceUtils.isAndroidSorAbove()) {
                    Snackbar.make(monogramDialog.findViewById(android.R.id.content), mesg, Snackbar.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, mesg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        monogramDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                monogramDialog.dismiss();
            }
        });
        // Reads the text at OK time, hands it with the captured index to the listener, then
        // dismisses the dialog.
        monogramDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String text = monogramDialog.getMessageText();
                WFLog.d(TAG, "monoText: " + text);
                mNEventListener.onMonogramResult(text, currentIndex);
                monogramDialog.dismiss();
            }
        });
        monogramDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        // mContext is assigned here, so the launch and dialog helpers rely on the view having been
        // created first.
        mContext = getActivity();
        mInflaterView = inflater.inflate(R.layout.wf_fragment_clock_detail_customize,
                container, false);
        viewPager = (ViewPager) mInflaterView.findViewById(R.id.pager);
        tabLayout = (TabLayout) mInflaterView.findViewById(R.id.tab_layout);
        if (mNEventListener != null) {
            mNEventListener.onFragmentAttached();
        }
        updateDateModel();
        // Links the tabs to the pager pages; the tab labels come from the pager adapter's page
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        getActivity().getIntent();
        return mInflaterView;
    }

    public void setEventListener(WfSettingMenuEventListener listener, N_WfSettingCustomiseMenuEventListener nlistener) {
        WFLog.i(TAG, "setEventListener() " + listener);
        mEventListener = listener;
        mNEventListener = nlistener;
    }

    public int getCurrentFragmentIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    protected void doStartInit() {
    }

    @Override
    public void onStart() {
        super.onStart();
        WFLog.i(TAG, "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        WFLog.i(TAG, "onResume()");
        WatchfaceUtils.setIsStylizeEnteredPref(mContext, true);
        // Restores the page saved in onPause or set through setmCurPage.
        viewPager.setCurrentItem(mCurPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        WFLog.i(TAG, "onPause()");
        mCurPage = getCurrentFragmentIndex();
    }

    @Override
    public void onStop() {
        super.onStop();
        WFLog.i(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        WFLog.i(TAG, "onDestroy()");
        onUIDestroy();
        viewPager.removeAllViews();
        // The pager reference is cleared after its views are removed, so getViewPager returns null
        // and getCurrentFragmentIndex cannot be used after this.
        viewPager = null;
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WFLog.i(TAG, "onConfigurationChanged()");
        // Configuration changes are forwarded to the listener from setEventListener when one is
        // set.
        if (mEventListener != null) {
            mEventListener.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Restores full opacity and enables the inherited save button.
     */
    public void enableSaveButton() {
        View v = getSaveButton();
        v.setAlpha(1f);
        v.setEnabled(true);
    }

    /**
     * Callbacks through which this fragment hands picker, dialog and page events to whatever
     * drives its pages.
     */
    public interface N_WfSettingCustomiseMenuEventListener {
        public void onFragmentAttached();

        public void onMonogramResult(String data, int index);

        public void onViewPagerCurPageChanged();

        public void onContactPickerResult(int requestCode, int resultCode, Intent intent);

        public void onDDayResult(int requestCode, int resultCode, Intent intent);
    }
}
