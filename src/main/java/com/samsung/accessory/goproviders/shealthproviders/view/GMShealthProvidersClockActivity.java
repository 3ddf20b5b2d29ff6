/*
 * Shows the clock settings screen, with a show-date checkbox and a text colour choice that are
 * both read from and written to SharedPreferencesHelper. onCreate picks a tablet or phone layout,
 * fills the controls from stored values, and registers mClickBroadCast for the click-data action
 * until onDestroy. Leaving through back or the action bar sends that same action through
 * FunctionUtil before the screen closes. Preference failures are printed and replaced with
 * defaults (false and colour 0), so the screen still opens.
 */
package com.samsung.accessory.goproviders.shealthproviders.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.SharedPreferencesHelper;
import com.samsung.accessory.goproviders.shealthproviders.util.SystemPropertiesProxy;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class GMShealthProvidersClockActivity extends BaseActivity {

    /**
     * Created with the activity; it is registered in onCreate and unregistered in onDestroy, so
     * those two calls must stay paired.
     */
    private SettingClickBroadCast mClickBroadCast = new SettingClickBroadCast();
    public static final String TAG = "SHealth_Provider - " + GMShealthProvidersSettingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A build characteristics value that contains "tablet" selects the tablet layout; a null
        // value falls through to the phone layout.
        String characteristics = SystemPropertiesProxy.get(getApplicationContext(),
                "ro.build.characteristics");
        if (characteristics != null && characteristics.contains("tablet")) {
            setContentView(R.layout.activity_gmpedo_clock_tablet);
        } else {
            setContentView(R.layout.activity_gmpedo_clock);
        }
        getActionBar().setTitle(R.string.pedoclock);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setIcon(R.drawable.b_wmanager_actionbar_clock);

        // Must run after setContentView, because it looks up sub_title_text in the inflated
        // layout.
        setTextSubColor();

        boolean isChecked = false;
        try {
            isChecked = SharedPreferencesHelper.getSharedHelper().getShowDate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CheckBox mCheckBox = (CheckBox) findViewById(R.id.show_checkbox);

        mCheckBox.setChecked(isChecked);

        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.pedoShowlayout);
        // The whole row is clickable, not just the checkbox, and each click both toggles the
        // checkbox and saves the new value.
        mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCheckShow_date();
            }
        });

        LinearLayout mLinearTextColor = (LinearLayout) findViewById(R.id.pedoClockTextLayout);
        mLinearTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTextColor();
            }
        });

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
        LocalBroadcastManager.getInstance(this).registerReceiver(mClickBroadCast, mFilter);
    }


    @Override
    protected void onPause() {
        super.onPause();
        WLOG.i(TAG, "GMClocksetting onPause()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        WLOG.i(TAG, "GMClocksetting onResume()");
    }

    @Override
    public void onBackPressed() {
        FunctionUtil.sendDataToInternal("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mClickBroadCast);
        WLOG.i(TAG, "GMClocksetting onDestory()");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including home-up, sends the click-data action and finishes the
        // activity; the item id is read but never used.
        item.getItemId();
        FunctionUtil.sendDataToInternal("sec.intent.action.RECEIVER_ACTION_CLICK_DATA");
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The stored colour value and the list position are inverted. A stored 0 preselects entry 1;
     * picking entry 0 stores 1, and any other entry stores 0. For example, choosing entry 1 saves
     * 0, and setTextSubColor then shows entry 1 again.
     */
    public void setTextColor() {
        String[] textColorArr = getResources().getStringArray(R.array.Text_colour_arry);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.text_color));
        int selectItem = 0;
        try {
            selectItem = SharedPreferencesHelper.getSharedHelper().getTextColour();
        } catch (Exception e) {
            e.printStackTrace();
            selectItem = 0;
        }
        alert.setSingleChoiceItems(textColorArr, selectItem == 0 ? 1 : 0,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int index) {
                        int c_index = 0;
                        if (index == 0) {
                            c_index = 1;
                        } else {
                            c_index = 0;
                        }
                        try {
                            SharedPreferencesHelper.getSharedHelper().SetTextColour(c_index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Re-reads the saved value from storage to update the subtitle text.
                        setTextSubColor();
                        dialog.dismiss();
                    }
                });
        alert.setNegativeButton(R.string.cancel, null);
        alert.show();
    }

    public void setTextSubColor() {
        int selectItem;
        try {
            selectItem = SharedPreferencesHelper.getSharedHelper().getTextColour();
        } catch (Exception e) {
            e.printStackTrace();
            selectItem = 0;
        }
        // Uses the same inversion as setTextColor: a stored 0 shows entry 1, and any other value
        // shows entry 0.
        int m_item = selectItem == 0 ? 1 : 0;
        String[] textColorArr = this.getResources().getStringArray(R.array.Text_colour_arry);
        TextView mTextView = (TextView) findViewById(R.id.sub_title_text);
        // Skips the update when the current layout has no sub_title_text view.
        if (mTextView != null) {
            mTextView.setText(textColorArr[m_item]);
        }
    }

    /**
     * Flips the checkbox from its current state and stores the new value. If storing throws, the
     * checkbox still shows the flipped state.
     */
    public void setCheckShow_date() {
        CheckBox mCheckBox = (CheckBox) findViewById(R.id.show_checkbox);
        boolean isChecked = mCheckBox.isChecked();
        mCheckBox.setChecked(!isChecked);
        try {
            SharedPreferencesHelper.getSharedHelper().SetShowDate(!isChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
