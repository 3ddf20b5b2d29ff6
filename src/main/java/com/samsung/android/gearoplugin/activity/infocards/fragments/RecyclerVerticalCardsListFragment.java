/*
 * Shows the visible cards in a vertical RecyclerView backed by a CardsAdapter. Cards can be
 * dragged to reorder through an ItemTouchHelper. The add-cards dialog from the base class feeds
 * changedVisibility. That method inserts each newly visible card at its priority position or
 * removes hidden ones, then recomputes whether the add-card menu should show. A canVerticalScroll
 * flag, read live by the layout manager, lets outside callers lock scrolling. Activity results
 * with one request code are forwarded to the settings card collection.
 */
package com.samsung.android.gearoplugin.activity.infocards.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.adapter.CardsAdapter;
import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.OnStartDragListener;
import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.SimpleItemTouchHelperCallback;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.cards.CardsName;
import com.samsung.android.gearoplugin.cards.home.setting.SettingsCard4;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class RecyclerVerticalCardsListFragment extends BaseCardsFragment implements OnStartDragListener {

    private static final String TAG = "GearCards_SDK:" + RecyclerVerticalCardsListFragment.class.getSimpleName();
    private static final int ANIMATION_DURATION = 1000;
    private RecyclerView mRecyclerView;
    private CardsAdapter mAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private boolean mVisibleAddCardMenu;

    private ArrayList<RecyclerScrollListener> recyclerScrollListener = new ArrayList<>();
    private boolean canVerticalScroll = true;

    public RecyclerVerticalCardsListFragment() {
    }

    public RecyclerVerticalCardsListFragment(int fromWhere) {
        super(fromWhere);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // Requests menu callbacks before super.onCreate builds the card manager. The manager
        // therefore exists by the time onCreateView calls initView and reads the visible cards.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_verticallist2, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.listView);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                return metrics.heightPixels;
            }

            @Override
            public boolean canScrollVertically() {
                return canVerticalScroll;
            }

            @Override
            public boolean supportsPredictiveItemAnimations() {
                return true;
            }
        };
        linearLayoutManager.setItemPrefetchEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        List<GearCard> data = getAllVisibleCards();
        mAdapter = new CardsAdapter(data, this, getActivity());
        // Stable ids require the adapter's getItemId to give each card a distinct, unchanging id.
        mAdapter.setHasStableIds(true);
        mAdapter.setItemRemoveListener(new CardsAdapter.IItemRemoveListener() {
            @Override
            public void onItemDismiss(int position) {
                Log.i(TAG, "onItemDismiss [" + position + "]");
                validateOptionMenu();
            }

            @Override
            public void onItemRemoved(int position) {
                Log.i(TAG, "onItemRemoved [" + position + "]");
            }

            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                Log.i(TAG, "onItemMove, fromPosition [" + fromPosition + "], toPosition [" + toPosition + "]");
                saveCardChanges();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // Sizes the view cache to the number of cards visible at creation, so all of them stay
        // cached. Cards inserted later are not counted.
        mRecyclerView.setItemViewCacheSize(data.size());
        mRecyclerView.getItemAnimator().setRemoveDuration(ANIMATION_DURATION);
        // Spacing falls back to 0 px if the fragment has no context.
        CardItemDecorator spacing = new CardItemDecorator(getCardSpacingInPx());
        mRecyclerView.addItemDecoration(spacing);
        mRecyclerView.setNestedScrollingEnabled(false);
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(mAdapter);
        // onStartDrag relies on this helper, so drags can only start after initView has run.
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        validateOptionMenu();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Ignores calls made before the view exists (no adapter) and calls with a null set.
     */
    @Override
    public final void changedVisibility(Set<GearCard> changed) {
        if (mAdapter == null || changed == null) {
            return;
        }
        List<GearCard> adapterData = mAdapter.getData();
        if (adapterData == null) {
            return;
        }

        for (GearCard changedCard : changed) {
            if (changedCard.visibility == View.VISIBLE) {
                Log.i(TAG, "changedVisibility: card [" + changedCard + "] became visible");
                // Counts leading cards with a lower priority, assuming the adapter list is sorted
                // ascending. For priorities [1,3,5] and a new card of 4, the loop stops at 5 with
                // insetAt 2, giving [1,3,4,5]. A new card of 3 stops at the existing 3 with
                // insetAt 1, so it goes before equal priorities.
                int insetAt = 0;
                // size is re-read for each changed card, so earlier insertions in the same call
                // are taken into account.
                for (int i = 0, size = adapterData.size(); i < size; i++) {
                    if (adapterData.get(i).getPriority() >= changedCard.getPriority()) {
                        break;
                    }
                    insetAt++;
                }
                Log.i(TAG, "changedVisibility: card [" + changedCard + "] shall be inserted at [" + insetAt + "] position");
                mAdapter.insert(insetAt, changedCard);
                // Refreshes the whole list after each insertion.
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.remove(changedCard);
            }
        }

        validateOptionMenu();
    }

    @Override
    public void notifyCardSizeChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataChanged();
        }
    }

    @Override
    public void notifyCardItemChanged(int cardIndex) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(cardIndex);
        }
    }

    /**
     * Counts adapter cards whose visibility is VISIBLE and compares the count with the manager's
     * total. Invalidating the activity's menu then makes the framework call onPrepareOptionsMenu
     * again.
     */
    private void validateOptionMenu() {
        final List<GearCard> visibleCards = mAdapter == null ? null : mAdapter.getData();
        final int cardsSize = getAllCards().size();
        int visible = 0;
        if (visibleCards != null) {
            for (GearCard c : visibleCards) {
                if (c.visibility == View.VISIBLE) {
                    ++visible;
                }
            }
        }
        Log.i(TAG, "validateOptionMenu, size [" + cardsSize + "], visible [" + visible + "]");
        // False only when there is at least one card and every card is visible. With 5 cards and 5
        // visible the flag is false; with 5 cards and 3 visible, or with 0 cards, it is true.
        mVisibleAddCardMenu = !(cardsSize > 0 && visible == cardsSize);
        FragmentActivity activity = getActivity();
        // The activity is null once the fragment is detached, and the menu is then left alone.
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        Log.i(TAG, "onCreateOptionsMenu");
        menuInflater.inflate(R.menu.menu_add_card, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected() selected item [" + item + "]");
        if (isAddCardMenu(item)) {
            showDialogToAddCards();
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Log.i(TAG, "onPrepareOptionsMenu, mVisibleAddCardMenu [" + mVisibleAddCardMenu + "]");
        super.onPrepareOptionsMenu(menu);
        // Walks every menu item and hides those that match the add-card title.
        for (int i = 0, size = menu.size(); i < size; ++i) {
            final MenuItem item = menu.getItem(i);
            if (isAddCardMenu(item)) {
                item.setVisible(false);
            }
        }
    }

    /**
     * Identifies the item by its displayed title against the localized string rather than by its
     * id.
     */
    private boolean isAddCardMenu(@NonNull MenuItem item) {
        return item.getTitle().equals(getResources().getString(R.string.menu_add_card));
    }

    public void onTouchListner() {
        Log.i(TAG, "onTouchListener:");
        // Lets parent views intercept touch events on the list again.
        mRecyclerView.requestDisallowInterceptTouchEvent(false);
    }

    public void canVerticalScroll(boolean res) {
        Log.i(TAG, "canVerticalScroll: scroll" + res);
        this.canVerticalScroll = res;
    }

    /**
     * Recreates the list if it is null, so a listener can always be added.
     */
    public void addRecyclerScrollListener(RecyclerScrollListener listener) {
        if (recyclerScrollListener == null) {
            recyclerScrollListener = new ArrayList<>();
        }
        recyclerScrollListener.add(listener);
    }

    public interface RecyclerScrollListener {
        /**
         * Called when the list has been scrolled.
         */
        void onScrolled(int direction);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<GearCardCollection> list = getProviderList();
        // Only this request code is handled. Every provider collection named SETTING_CARD4 is cast
        // to SettingsCard4 and notified; getProviderList never returns null, so the loop is safe
        // to enter.
        if (requestCode == 2231) {
            for (GearCardCollection t : list) {
                if (CardsName.SETTING_CARD4.equals(t.getCardName())) {
                    ((SettingsCard4) t).onActivityResult();
                }
            }
        }
    }

    /**
     * Converts the spacing dimension to pixels for the item decorator.
     */
    private int getCardSpacingInPx() {
        final Context context = getContext();
        if (context == null) {
            Log.i(TAG, "getCardSpacingInPx: context null!");
            return 0;
        } else {
            return context.getResources().getDimensionPixelSize(R.dimen.home_card_list_spacing);
        }
    }
}
