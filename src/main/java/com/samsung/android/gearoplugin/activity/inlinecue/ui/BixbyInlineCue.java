/*
 * Shows a card with a header, text, open button and icon. The button launches the main screen
 * through WatchBixbyUtils, and closing hides the card. canShow() needs the two-week check from
 * WatchBixbyUtils to pass and the hide preference to be false. Closing sets that hide preference,
 * while the open button leaves it alone, so after an open the card can still qualify. Both
 * handlers call doNext() after their action.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.WatchBixbyUtils;

public class BixbyInlineCue extends InlineCue {
    private static final String TAG = BixbyInlineCue.class.getSimpleName();

    public static final String TIPS_NAME = "Bixby Tip";

    /**
     * Taken from the view once in the constructor and reused for the resources and every
     * WatchBixbyUtils call.
     */
    private Context mContext;
    private int mPriority;

    public BixbyInlineCue(InlineCueView view) {
        super(view);
        mContext = view.getContext();
    }

    @Override
    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }

            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                actionBixbyMenuClick();
                doNext();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                actionCloseBtnClick();
                doNext();
            }
        });

        // The four-argument form also sets the icon drawable; the strings are read from resources
        // each time initView() runs.
        setInLineCardView(mContext.getResources().getString(R.string.bixby_card_header),
                mContext.getResources().getString(R.string.bixby_card_content),
                mContext.getResources().getString(R.string.bixby_card_open),
                R.drawable.gw_home_bixby);

    }

    @Override
    protected void show_() {
        inlineCueView.show();
    }

    @Override
    public int getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(int priority) {
        mPriority = priority;
    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    @Override
    public boolean canShow() {
        // Both values are computed before they are combined, so both utility calls run even when
        // the first is false.
        boolean isPast2Weeks = WatchBixbyUtils.isPast2Weeks(mContext);
        boolean isHidePref = WatchBixbyUtils.getBixbyCardHidePref(mContext);
        return isPast2Weeks && !isHidePref;
    }

    /**
     * Handles close action. Stores the preference that hides the Bixby card.
     */
    private void actionCloseBtnClick() {
        Log.d(TAG, "actionCloseBtnClick() - hiding card and setting pref");
        // Stores true through WatchBixbyUtils; canShow() returns false whenever
        // getBixbyCardHidePref reports true.
        WatchBixbyUtils.setBixbyCardHidePref(mContext, true);
    }

    /**
     * Handles Bixby click action.
     */
    private void actionBixbyMenuClick() {
        Log.d(TAG, "actionBixbyMenuClick()");
        // Launches with the context stored from the view; the listener calls doNext() after this
        // returns.
        WatchBixbyUtils.startActivityWatchBixbyMain(mContext);
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
