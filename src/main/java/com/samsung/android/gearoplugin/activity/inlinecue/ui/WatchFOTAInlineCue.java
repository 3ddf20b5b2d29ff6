/*
 * Builds and runs a dismissible card on the tips list that recommends updating the watch software.
 * The constructor captures the current device ID once, and that ID keys the boolean preference
 * that canShow reads and that both the action button and the close button set to false before
 * calling doNext. initView attaches the click handler first, then fills the card from the "fota"
 * content held by PepperMintManager, or from string resources when there is none. The caller
 * assigns the priority through setPriority, and getPriority returns it.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

@SuppressWarnings("WeakerAccess")
public class WatchFOTAInlineCue extends InlineCue {
    private static final String TAG = "WatchFOTAInlineCue";
    private static final String TIPS_NAME = "FOTA";
    private int mPriority;
    private String mDeviceID;

    public WatchFOTAInlineCue(final InlineCueView inlineCueView) {
        super(inlineCueView);
        mDeviceID = HostManagerUtils.getCurrentDeviceID(inlineCueView.getContext());
    }

    @Override protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                // Records the action-button click under the FOTA tips name before the update is
                // started.
                sendOnButtonClickLog(TIPS_NAME, 1039L, "TIPS_SW_Update_Action_Button");
                // Starts the update through the host utility with request code 9094 and no extra
                // data.
                HostManagerUtils.activateFotaEventHandler(9094,null);
                Log.d(TAG, "sendBroadcast : sec.fotaprovider.action.SOFTWARE_UPDATE");
                // Clearing the flag makes canShow return false for this device ID until something
                // sets it to true again, so the card is not offered after either button is used.
                setPref(mDeviceID, "gear_fota_recommendation_tip_show", false);
                doNext();
            }

            @Override public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1038L, "TIPS_SW_Update_Close");
                setPref(mDeviceID, "gear_fota_recommendation_tip_show", false);
                doNext();
            }

            @Override public void onClick() {
                Log.d(TAG, "onClick");

            }
        });

        // When content exists, its type decides the layout. Otherwise the built-in text and button
        // label are used.
        IPpmtContents ppmtContents = PepperMintManager.getInstance().getContent("fota");
        if(ppmtContents != null) {
            String contentType = PepperMintManager.getInstance().checkType("fota",ppmtContents.getType());
            // A full-image card shows only the image as its background and hides both text and
            // button, so onButtonClick cannot be reached through the button.
            if (contentType.equals("FULL_IMAGE_TYPE")) {
                inlineCueView.setBackground(ppmtContents.getImage(), true);
                inlineCueView.setContentVisibility(View.GONE);
                inlineCueView.setButtonVisibility(View.GONE);
            } else {
                inlineCueView.setContent(ppmtContents.getContentText());
                inlineCueView.setButtonVisibility(View.VISIBLE);
                inlineCueView.setButtonText(R.string.tips_button_fota_update);
            }
        } else {
            // Fallback when there is no "fota" content: the built-in recommendation text plus the
            // update button.
            inlineCueView.setContent(R.string.tips_recommendtaion_content_fota_update);
            inlineCueView.setButtonVisibility(View.VISIBLE);
            inlineCueView.setButtonText(R.string.tips_button_fota_update);
        }
    }

    @Override protected void show_() {
        Log.d(TAG, "show_");
        inlineCueView.show();
    }

    @Override public boolean isShown() {
        return inlineCueView.isShown();
    }

    /**
     * Reads the flag under the device ID taken in the constructor. A device switch after
     * construction is not picked up.
     */
    @Override public boolean canShow() {
        return getPref(mDeviceID, "gear_fota_recommendation_tip_show");
    }

    @Override public String toString() {
        return WatchFOTAInlineCue.class.getSimpleName();
    }

    /**
     * Stays 0 until setPriority is called.
     */
    @Override public int getPriority() {
        return mPriority;
    }

    @Override public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override public InlineCueInterface getInstance() {
        return this;
    }
}
