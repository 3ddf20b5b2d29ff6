/*
 * Builds the home structure tip card on an InlineCueView. initView wires the tap handlers and
 * fills in the text, button and image, show_ reveals the view, and canShow asks InlineCueUtils
 * whether tip 3 may appear. The action button and the close button both log the tap, clear the
 * stored flag for tip 3 and then call doNext; the action button also opens HMTipsFragment before
 * moving on.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Context;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.activity.tutorial.HMTipsFragment;
import com.samsung.android.gearoplugin.util.Log;

public class HomeStructureInlineCue extends InlineCue {
    private static final String TAG = "HomeStructureInlineCue";

    private int mPriority;
    public static final String TIPS_NAME = "Home Structure";

    public HomeStructureInlineCue(InlineCueView tip) {
        super(tip);
    }

    @Override
    protected void initView() {
        // Held in a final local so the anonymous handler below can still use the view's context
        // when taps arrive after initView returns.
        final Context context = inlineCueView.getContext();

        inlineCueView.setListener(new InlineCueView.IHandler() {
            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                sendOnButtonClickLog(TIPS_NAME, 1062L, "TIPS_Tutorial_Action_Button");
                // 3 identifies the home structure tip
                InlineCueUtils.setFlag(context, false, 3);
                // The flag is cleared before navigation and doNext, so the stored state for tip 3
                // is already updated when the tutorial screen opens.
                Navigator.startSecondLvlFragment(context, HMTipsFragment.class);
                doNext();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                sendCancelButtonClickLog(TIPS_NAME, 1061L, "TIPS_Tutorial_Close");
                InlineCueUtils.setFlag(context, false, 3);
                doNext();
            }

            @Override
            public void onClick() {
                // Tapping the card body only logs; it changes no flag and does not advance.
                Log.d(TAG, "onClick");
            }
        });

        // If InlineCueUtils reports bezel support, the text is home_structure_tip_content;
        // otherwise it is the nobezel variant.
        inlineCueView.setContent(
                (InlineCueUtils.isSupportBezel(context)) ? R.string.home_structure_tip_content : R.string.home_structure_tip_content_nobezel);
        inlineCueView.setButtonText(R.string.featured_card_view_more);
        // The second argument reuses the button label string and is passed along with the
        // visibility.
        inlineCueView.setButtonVisibility(View.VISIBLE, context.getString(R.string.featured_card_view_more));
        inlineCueView.setImage(context.getResources().getDrawable(R.drawable.tips_inlinecue));
        inlineCueView.setImageVisibility(View.VISIBLE);
    }

    @Override
    protected void show_() {
        inlineCueView.show();
    }

    @Override
    public int getPriority() {
        // mPriority is 0 until setPriority is called; this class only stores and returns it.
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
        // Uses the same tip id 3 that both handlers pass to setFlag, so this check reads the state
        // those taps write.
        return InlineCueUtils.canShow(inlineCueView.getContext(), 3);
    }

    @Override
    public InlineCueInterface getInstance() {
        return this;
    }

}
