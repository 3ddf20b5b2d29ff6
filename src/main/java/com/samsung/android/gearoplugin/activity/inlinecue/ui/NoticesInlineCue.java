/*
 * Shows a notices tip whose content comes from PepperMintManager under the key "notices". initView
 * loads that content into ppmt and lays it out either as a full background image with text and
 * button hidden, or as title text with a view-more button. The button opens the first usable link
 * in the content: a URL in a browser, or a fragment class named by the content. Both the button
 * and close store false under "notices_tip_show" for this device before doNext, and canShow needs
 * notices content plus a true value for that preference.
 */
package com.samsung.android.gearoplugin.activity.inlinecue.ui;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCue;
import com.samsung.android.gearoplugin.activity.inlinecue.InlineCueInterface;
import com.samsung.android.gearoplugin.activity.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.activity.setting.items.InlineCueView;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class NoticesInlineCue extends InlineCue {
    private static final String TIPS_NAME = "Notices Tip";
    private static final String TAG = AppUpdateInlineCue.class.getSimpleName();
    private int mPriority;
    /**
     * Set in initView, not in the constructor. It stays null before then, and also afterwards if
     * there is no notices content; in that case the button only clears the preference.
     */
    private IPpmtContents ppmt;
    private String mDeviceID;

    public NoticesInlineCue(InlineCueView tip) {
        super(tip);
        mDeviceID = HostManagerUtils.getCurrentDeviceID(tip.getContext());
    }

    @Override
    protected void initView() {
        inlineCueView.setListener(new InlineCueView.IHandler() {

            @Override
            public void onButtonClick() {
                Log.d(TAG, "onButtonClick");
                if(ppmt != null) {
                    String[] urls = ppmt.getUrl();
                    String[] types = ppmt.getUrlType();
                    ppmt.getId();

                    // Pairs each URL with the type at the same index, so types must be at least as
                    // long as urls. The loop stops at the first entry typed "url" or "intent" and
                    // skips entries of any other type.
                    for(int i=0; i < urls.length; i++) {
                        if(types[i].equals("url")) {
                            String url = urls[i];
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            inlineCueView.getContext().startActivity(intent);
                            break;
                        } else if(types[i].equals("intent")) {
                            try {
                                // For an "intent" entry the URL string is not used; the class
                                // comes from getClassName. A missing class is only printed, and
                                // the loop still ends at the break.
                                Class classObj = Class.forName(ppmt.getClassName());
                                Navigator.startSecondLvlFragment(inlineCueView.getContext(), classObj,
                                        new Navigator.IntentHandler() {
                                            @Override
                                            public void addDataToIntent(Intent intent) {
                                                // Marks the launching intent with extra "from" set
                                                // to "from_ppmt".
                                                intent.putExtra("from", "from_ppmt");
                                            }
                                        });
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }

                // Stored whichever branch ran, even when no link matched or the class lookup
                // failed, so any button tap turns the tip off for this device.
                setPref(mDeviceID, "notices_tip_show", false);
                doNext();
            }

            @Override
            public void onClose() {
                Log.d(TAG, "onClose");
                setPref(mDeviceID, "notices_tip_show", false);
                doNext();
            }

            @Override
            public void onClick() {
                Log.d(TAG, "onClick");
            }
        });

        ppmt = PepperMintManager.getInstance().getContent("notices");

        if(ppmt != null) {
            // The string checkType returns decides the layout: only "FULL_IMAGE_TYPE" gets the
            // image-only layout, and anything else gets the text layout.
            if(PepperMintManager.getInstance().checkType("notices", ppmt.getType()).equals("FULL_IMAGE_TYPE")) {
                inlineCueView.setBackground(ppmt.getImage(), true);
                inlineCueView.setContentVisibility(View.GONE);
                inlineCueView.setButtonVisibility(View.GONE);
            } else {
                if(ppmt.getContentTitle() != null) {
                    inlineCueView.setContent(ppmt.getContentTitle());
                }
                inlineCueView.setButtonText(R.string.mobile_network_view_more);
                inlineCueView.setButtonVisibility(View.VISIBLE);
            }
        } else {
            // With no notices content the cue moves straight on through doNext and lays nothing
            // out.
            doNext();
        }

    }

    @Override
    protected void show_() {
        Log.d(TAG, "show");
        inlineCueView.show();
    }

    /**
     * Returns whether the inline cue is showing.
     */
    @Override
    public boolean isShown() {
        return inlineCueView.isShown();
    }

    @Override
    public boolean canShow() {
        // Reads the content fresh from PepperMintManager rather than using ppmt, so the answer
        // does not depend on whether initView has run.
        return !(PepperMintManager.getInstance().getContent("notices") == null) && getPref(mDeviceID, "notices_tip_show");
    }

    @Override
    public String toString() {
        return NoticesInlineCue.class.getSimpleName();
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
    public InlineCueInterface getInstance() {
        return this;
    }
}
