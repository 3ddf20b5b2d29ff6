package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Tip shown after the watch's first sync (InlineCueUtils.setFirstSync stamps SAMSUNG_PAY_INITIAL_TIME) while the
 * watch's pay plugin is not on the phone: the button opens its store page. Either button ends the tip until the
 * tips are cleared for a new watch.
 */
public class SamsungPayInlineCue extends InlineCue {
    private static final String TAG = SamsungPayInlineCue.class.getSimpleName();
    private static final String TIPS_NAME = "Samsung Pay";
    private static final String PAY_PACKAGE = "com.samsung.android.samsungpay.gear";
    private static final String DISMISSED = "samsung_pay_tip_dismissed";

    private final Context mContext;
    private int mPriority;

    public SamsungPayInlineCue(InlineCueView view) {
        super(view);
        mContext = view.getContext();
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(InlineCueUtils.TIPS_PREFERENCE, Context.MODE_PRIVATE);
    }

    @Override
    public boolean canShow() {
        SharedPreferences pref = prefs();
        if (!pref.contains(InlineCueUtils.SAMSUNG_PAY_INITIAL_TIME) || pref.getBoolean(DISMISSED, false)) {
            return false;
        }
        try {
            mContext.getPackageManager().getPackageInfo(PAY_PACKAGE, 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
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
                prefs().edit().putBoolean(DISMISSED, true).apply();
                new GalaxyApps(mContext, 13, "samsungapps://ProductDetail/", PAY_PACKAGE, "inlinecue");
                doNext();
            }

            @Override
            public void onClose() {
                sendCancelButtonClickLog(TIPS_NAME);
                prefs().edit().putBoolean(DISMISSED, true).apply();
                doNext();
            }
        });
        String appName = mContext.getString(R.string.samsung_pay_app_name);
        setInLineCardView(mContext.getString(R.string.install_samsung_pay, appName),
                mContext.getString(R.string.samsungpay_card_make_payment_simply, appName),
                mContext.getString(R.string.install_samsung_pay, appName));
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
