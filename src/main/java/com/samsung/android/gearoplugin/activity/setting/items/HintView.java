/*
 * Builds a vertical hint panel from an inflated layout and fills its button container with
 * tappable text buttons, one for each HintButtonInfo. A tap on a button may record a log event and
 * then opens the screen that its info describes, through Navigator. setButtons only fills an empty
 * container, so a caller that wants new buttons must call removeAllHintView first.
 * setButtonEnabled switches whatever buttons are present.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.util.ArrayList;

public class HintView extends LinearLayout {

    /**
     * Kept from init so that buttons created later, and their click handlers, have a context to
     * use.
     */
    private Context mContext;
    protected LinearLayout mButtonContainer;

    public HintView(Context context) {
        super(context);
        init(context, null);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Every constructor calls this. The inflated layout must contain a LinearLayout with id
     * button_container, because the other methods all work on it.
     */
    protected void init(Context context, AttributeSet attrs) {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hint_view, this, true);

        mButtonContainer = (LinearLayout) findViewById(R.id.button_container);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }


    public void setButtons(final ArrayList<HintButtonInfo> buttonInfo) {
        // Once buttons exist, further calls do nothing, which keeps buttons from being added
        // twice. An empty list adds no buttons.
        if (mButtonContainer.getChildCount() == 0) {
            for (final HintButtonInfo info : buttonInfo) {
                final TextView tv = new TextView(mContext);
                // Every button gets a weight of 1.0, so the container divides its free space
                // equally among them.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                tv.setText(info.getTitle());
                tv.setLayoutParams(params);
                // The padding is 10dp left and right and 4dp top and bottom, converted to pixels
                // for this device's density.
                tv.setPadding(
                        HostManagerUtils.convertDpToPx(mContext, 10),
                        HostManagerUtils.convertDpToPx(mContext, 4),
                        HostManagerUtils.convertDpToPx(mContext, 10),
                        HostManagerUtils.convertDpToPx(mContext, 4));
                tv.setBackgroundResource(R.drawable.hint_btn_background);
                tv.setTextAppearance(mContext, R.style.HintButton);

                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logging needs both a screen id and an event name. If either is null, the
                        // tap still navigates but nothing is logged.
                        if (info.getEventName() != null && info.getScreenId() != null) {
                            SALogUtil.insertSALog(info.getScreenId(), info.getEventId(), info.getEventName());
                        }
                        // The activity to open comes from the button's own info, which the
                        // listener captured when the button was built.
                        Navigator.startActivityFromResult(mContext, info.getFragmentClass(), info.getIntentHandler());
                    }
                });

                mButtonContainer.addView(tv);
            }
        }
    }

    public void setButtonEnabled(boolean b) {
        if (mButtonContainer != null) {
            for (int i = 0; i < mButtonContainer.getChildCount(); i++) {
                mButtonContainer.getChildAt(i).setEnabled(b);
            }
        }
    }

    public void removeAllHintView() {
        // An exception thrown while clearing is caught and printed, so it never reaches the
        // caller.
        try {
            if (mButtonContainer != null) {
                mButtonContainer.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
