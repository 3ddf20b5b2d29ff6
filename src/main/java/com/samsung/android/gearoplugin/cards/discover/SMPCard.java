/*
 * Shows a swipeable pager of content items from the PepperMintManager singleton as one card in the
 * card list. onCreateView inflates the layout, wraps it in a single GearCard, registers a content
 * listener and creates an SMPPresenter, which hands itself back through setPresenter. init then
 * reads the card list and either hides the card or fills the pager and sets up swiping and the
 * page indicator. init runs again on each matching listener message, so it rebuilds its views and
 * listeners each time, and onDestroy undoes the registrations.
 */
package com.samsung.android.gearoplugin.cards.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.activity.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PpmtListener;
import com.samsung.android.gearoplugin.activity.pm.peppermint.fragment.CustomIndicator;
import com.samsung.android.gearoplugin.activity.pm.peppermint.fragment.PpmtViewPagerAdapter;
import com.samsung.android.gearoplugin.commonui.AutoScrollViewPager;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SMPCard extends GearCardCollection implements SMPStatus.View {
    private static final String CLASS_TAG = SMPCard.class.getSimpleName();
    private static final String TAG_CARD = "::GearCard";
    private static final String TAG = CLASS_TAG + TAG_CARD;
    private CustomIndicator mCustomIndicator;
    private AutoScrollViewPager mViewPager;
    private int mPreviousPostion = 0;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    LinearLayout mIndicatorFrame;
    private ArrayList<IPpmtContents> list;
    private SMPStatus.Presenter mPpmtPresenter;
    Context mContext;
    View mPpmtView;
    private GearCard card;
    private PpmtViewPagerAdapter mPpmtViewPagerAdapter;

    /**
     * Reruns init only when the manager reports an entry under "card" for the received type; other
     * messages are ignored, and the id argument is unused.
     */
    private PpmtListener ppmtListener = new PpmtListener() {
        @Override
        public void messageReceived(String type, String id) {
            if (PepperMintManager.getInstance().isExisted("card", type)) {
                Log.i(TAG, "messageReceived");
                init();
            }
        }
    };

    @Override
    public Set<GearCard> onCreateView(Context context) {
        Log.i(TAG, "onCreateView() starts");
        mContext = context;
        mPpmtView = LayoutInflater.from(context)
                .inflate(R.layout.card_ppmt, null);
        // The card must exist before init runs, because setCardVisibility reads and writes
        // card.visibility.
        card = new GearCard("PPMT Card", 70);
        card.cardView = mPpmtView;

        PepperMintManager.getInstance().registerListener(ppmtListener);
        // The presenter object is not held here; its constructor passes itself to setPresenter,
        // which stores it in mPpmtPresenter, and then calls start.
        new SMPPresenter(this, mContext);
        init();
        Log.i(TAG, "onCreateView() ends");
        return new HashSet<GearCard>() {{
            add(card);
        }};
    }

    /**
     * The pager and indicator frame always take the new visibility, but the card manager is told
     * only when the card's own visibility changes, so repeated init calls with an unchanged list
     * send no notification.
     */
    private void setCardVisibility(int visible) {
        Log.i(TAG, "setCardVisibility" + visible);
        mViewPager.setVisibility(visible);
        mIndicatorFrame.setVisibility(visible);
        if(visible != card.visibility) {
            card.visibility = visible;
            Log.i(TAG, "card visibiltiy : " + visible);
            getCardManager().changedVisibility(new HashSet<GearCard>() {{add(card);}});
        }

    }


    private void init() {
        Log.i(TAG, " inside init()");
        mViewPager = (AutoScrollViewPager) mPpmtView.findViewById(R.id.viewpager);
        mIndicatorFrame = (LinearLayout) mPpmtView.findViewById(R.id.pagesContainer);
        list = PepperMintManager.getInstance().getCardList();
        // A null or empty list hides the whole card and skips the adapter and listener setup.
        if (list == null || (list != null && list.size() == 0)) {
            setCardVisibility(View.GONE);
        } else {
            setCardVisibility(View.VISIBLE);
            // A new adapter is built on every init from the host fragment's child fragment
            // manager, so getCardManager().getFragment() must return a fragment whenever the list
            // is non-empty.
            mPpmtViewPagerAdapter = new PpmtViewPagerAdapter(getCardManager().getFragment().getChildFragmentManager(),
                    list);
            mViewPager.setAdapter(mPpmtViewPagerAdapter);
            mViewPager.stopAutoScroll();
            if (list.size() != 1) {
                // start far from the first page so the pager can be swiped both ways
                mViewPager.setCurrentItem(list.size() * 1000);
            }
            setTouchScroll();
            setIndicator();
            // Removing the previous listener before adding the new one keeps a single listener
            // attached when init runs again; the new one is saved in mPageChangeListener for the
            // next removal.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mViewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Each selection records its position so the next insertSALog call can compare
                    // against it.
                    if (list.size() > 0) {
                        insertSALog(position);
                        mPreviousPostion = position;
                    }
                }

            });
        }
    }

    @Override
    public void deviceConnected() {
    }

    @Override
    public void deviceDisconnected() {
    }

    /**
     * Unregistering the listener stops later messages from calling init after the card is gone,
     * and the presenter's onDestroy drops its connection subscription.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        PepperMintManager.getInstance().unregisterListener(ppmtListener);
        if (mPpmtPresenter != null)
            mPpmtPresenter.onDestroy();

        if (mIndicatorFrame != null)
            mIndicatorFrame.removeAllViews();
        if (mCustomIndicator != null)
            mCustomIndicator.cleanup();
    }

    @Override
    public void setPresenter(SMPStatus.Presenter presenter) {
        Log.i(TAG, "inside setPresenter() +" + presenter);
        mPpmtPresenter = presenter;
    }

    /**
     * Switches on the step between the new and last selected position, e.g. position 5 after 4
     * gives 1; only a step of 0 writes a log line.
     */
    private void insertSALog(int currentItem) {
        switch (currentItem - mPreviousPostion) {
            case 1:
                break;
            case 0:
                Log.i(TAG, "insertSALog(), position is same case.");
                break;
            case -1:
                break;
            default:
                break;
        }

    }

    /**
     * Two or more items get a new dot indicator sized to the list, with the previous one cleaned
     * up first; with one item the frame is hidden again, even though setCardVisibility has just
     * shown it.
     */
    private void setIndicator() {
        if (mViewPager != null) {
            if (list.size() >= 2) {
                mIndicatorFrame.setVisibility(View.VISIBLE);
                if (mCustomIndicator != null)
                    mCustomIndicator.cleanup();
                mCustomIndicator = new CustomIndicator(mContext, mIndicatorFrame, mViewPager,
                        R.drawable.indicator_circle);

                mCustomIndicator.setPageCount(list.size());
                mCustomIndicator.setSize(R.dimen.ppmt_card_indicator_size);
                mCustomIndicator.setSpacingRes(R.dimen.ppmt_card_indicator_space);
                mCustomIndicator.show();
            } else {
                mIndicatorFrame.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A single item turns swiping off; init reaches here only with at least one item, so every
     * other size turns paging on.
     */
    private void setTouchScroll() {
        if (mViewPager != null) {
            if (list.size() == 1) {
                mViewPager.setPagingEnabled(false);
            } else {
                mViewPager.setPagingEnabled(true);
            }
        }
    }
}
