package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SamsungAccountUtils;

/**
 * Tip on the apps screen while no Samsung account is signed in: the button starts the account's sign-in
 * (request REQUEST_SIGN_IN); once it succeeds, navigateToGalaxyApps opens the store's watch apps. Closing
 * it hides the tip until the tips are cleared for a new watch.
 */
public class SamsungAccountCue extends InlineCue {
    private static final String TAG = SamsungAccountCue.class.getSimpleName();
    private static final String TIPS_NAME = "Samsung account";
    private static final String DISMISSED = "samsung_account_tip_dismissed";
    public static final int REQUEST_SIGN_IN = 4001;

    private final Context mContext;
    private int mPriority;

    public SamsungAccountCue(InlineCueView view) {
        super(view);
        mContext = view.getContext();
    }

    @Override
    public boolean canShow() {
        return !mContext.getSharedPreferences(InlineCueUtils.TIPS_PREFERENCE, Context.MODE_PRIVATE).getBoolean(DISMISSED, false)
                && !InlineCueUtils.isSignedIn(mContext);
    }

    public void navigateToGalaxyApps() {
        Log.d(TAG, "navigateToGalaxyApps");
        new GalaxyApps(mContext, 5, "inlinecue");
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
                sendOnButtonClickLog(TIPS_NAME);
                if (mContext instanceof Activity) {
                    SamsungAccountUtils.launchSamsungAccountLogin((Activity) mContext, REQUEST_SIGN_IN);
                }
                doNext();
            }

            @Override
            public void onClose() {
                sendCancelButtonClickLog(TIPS_NAME);
                mContext.getSharedPreferences(InlineCueUtils.TIPS_PREFERENCE, Context.MODE_PRIVATE).edit()
                        .putBoolean(DISMISSED, true).apply();
                doNext();
            }
        });
        inlineCueView.setContent(mContext.getString(R.string.login_to_samsung_account_full_desc));
        inlineCueView.setButtonText(R.string.login_to_samsung_account);
        inlineCueView.setButtonVisibility(View.VISIBLE);
    }

    @Override
    protected void show_() {
        inlineCueView.show();
    }

    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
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
    public String toString() {
        return TAG;
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }
}
