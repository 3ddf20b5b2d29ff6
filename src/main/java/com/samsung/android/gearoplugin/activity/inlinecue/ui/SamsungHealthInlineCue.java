package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Tip shown while Samsung Health is not installed on the phone: the button opens its store page.
 * Either button turns the tip's flag off.
 */
public class SamsungHealthInlineCue extends InlineCue {
    private static final String TAG = SamsungHealthInlineCue.class.getSimpleName();
    private static final String TIPS_NAME = "Samsung Health";
    private static final String SHEALTH_PACKAGE = "com.sec.android.app.shealth";

    private final Context mContext;
    private int mPriority;

    public SamsungHealthInlineCue(InlineCueView view) {
        super(view);
        mContext = view.getContext();
    }

    @Override
    public boolean canShow() {
        return InlineCueUtils.canShow(mContext, InlineCueUtils.SAMSUNG_HEALTH);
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
                InlineCueUtils.setFlag(mContext, false, InlineCueUtils.SAMSUNG_HEALTH);
                new GalaxyApps(mContext, 13, "samsungapps://ProductDetail/", SHEALTH_PACKAGE, "inlinecue");
                doNext();
            }

            @Override
            public void onClose() {
                sendCancelButtonClickLog(TIPS_NAME);
                InlineCueUtils.setFlag(mContext, false, InlineCueUtils.SAMSUNG_HEALTH);
                doNext();
            }
        });
        setInLineCardView(mContext.getString(R.string.shealth_inline_cue_title), mContext.getString(R.string.shealth_inline_cue_content),
                mContext.getString(R.string.shealth_inline_cue_install));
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
