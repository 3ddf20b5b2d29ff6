package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Tip shown when SmartThings can find the watch (see InlineCueUtils.canShow): the button opens
 * SmartThings; closing it means "do not show again".
 */
public class SmartThingsInlineCue extends InlineCue {
    private static final String TAG = SmartThingsInlineCue.class.getSimpleName();
    private static final String TIPS_NAME = "SmartThings Find";

    private final Context mContext;
    private int mPriority;

    public SmartThingsInlineCue(InlineCueView view) {
        super(view);
        mContext = view.getContext();
    }

    @Override
    public boolean canShow() {
        return InlineCueUtils.canShow(mContext, InlineCueUtils.SMART_THINGS);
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
                Intent open = mContext.getPackageManager().getLaunchIntentForPackage(InlineCueUtils.SMART_THINGS_PACKAGENAME);
                if (open != null) {
                    open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(open);
                }
                doNext();
            }

            @Override
            public void onClose() {
                sendCancelButtonClickLog(TIPS_NAME);
                InlineCueUtils.setFlag(mContext, true, InlineCueUtils.DO_NOT_SHOW_STF_INLINE_CUE_AGAIN);
                doNext();
            }
        });
        setInLineCardView(mContext.getString(R.string.smartthings_inline_cue_title), mContext.getString(R.string.smartthings_inline_cue_content),
                mContext.getString(R.string.smartthings_inline_cue_open));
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
