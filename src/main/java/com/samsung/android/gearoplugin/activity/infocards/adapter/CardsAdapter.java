/*
 * Shows a list of GearCard objects in a RecyclerView and lets the user reorder them by dragging.
 * Each card's prebuilt view is placed inside a shared CardView container. A touch helper callback
 * drives reordering through onItemMove, onItemDismiss and drop. These change mCards in place, pass
 * each change to an optional IItemRemoveListener, and then notify RecyclerView. Each move swaps
 * priorities along with positions, so drop can save the final order as id-to-priority pairs in
 * SharedPreferences. The ViewHolder broadcasts an auto-scroll stop or resume intent and plays
 * scale and fade animations when a drag starts and ends.
 */
package com.samsung.android.gearoplugin.activity.infocards.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.ItemTouchHelperAdapter;
import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.ItemTouchHelperViewHolder;
import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.OnStartDragListener;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.ViewHolder> implements ItemTouchHelperAdapter{

    private static final String TAG = "GearCards_SDK:" + CardsAdapter.class.getSimpleName();
    private static final String ACTION_BANNERCARD_AUTOSCROLL = "com.samsung.gear_cards_sdk.fragments.BANNERCARD_AUTOSCROLL";
    /**
     * View types returned by getItemViewType. SimpleItemTouchHelperCallback blocks dragging for
     * all four, so only cards of type -1 can be dragged.
     */
    public static final int Type_Info_Card = 0;
    public static final int TYPE_INLINECUE_CARD = 1;
    public static final int TYPE_SETTINGS_CARD = 2;
    public static final int TYPE_DISCOVER_CARD = 3;

    /**
     * Optional listener; every method that changes the list checks it for null before passing the
     * change on.
     */
    private IItemRemoveListener mItemRemoveListener;
    /**
     * This is the caller's list itself, not a copy. insert, remove, dismiss and move change it in
     * place, and getData returns the same list.
     */
    private List<GearCard> mCards;
    private final OnStartDragListener mDragStartListener;
    private Context mContext;

    public interface IItemRemoveListener{
        void onItemRemoved(int position);
        void onItemMove(int fromPosition, int toPosition);
        void onItemDismiss(int position);
    }

    public void setItemRemoveListener(IItemRemoveListener listener) {
        mItemRemoveListener = listener;
    }

    public void notifyDataChanged(){
        notifyDataSetChanged();
    }

    public CardsAdapter(List<GearCard> cards,
                    OnStartDragListener dragStartListener, Context context) {
        mCards = cards;
        mDragStartListener = dragStartListener;
        mContext = context;
    }
    public List<GearCard> getData(){return mCards; }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder : "+ viewType);
        // Every view type inflates the same container. viewType is only logged, and the card
        // content is attached later in onBindViewHolder.
        CardView cardView = (CardView) LayoutInflater.from(parent.getContext()).inflate(R.layout.card_container, parent, false);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Log.i(TAG, "onBindViewHolder, position [" + position + "]");
        GearCard item = mCards.get(position);
        CardView cardView = holder.mCardView;
        cardView.removeAllViews();
        // A View can have only one parent, and addView throws if it already has one. So the card's
        // view is first detached from whatever container it was bound to before.
        if (item.cardView.getParent() != null) {
            ((ViewGroup)item.cardView.getParent()).removeView(item.cardView);
        }
        cardView.addView(item.cardView);
        // These ids get a flat container with the dark background. All other cards get the
        // defaults captured in the ViewHolder, because a reused holder may still have the flat
        // look from an earlier card.
        if ("Additional Info Card".equals(item.getId()) || "PPMT Card".equals(item.getId())
            || "Banner Card".equals(item.getId()) ||"Big Style Banner Card".equals(item.getId())){
            cardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.daynight_dark_theme_background));
            cardView.setRadius(0.0f);
        } else {
            cardView.setCardBackgroundColor(holder.mDefaultBackground);
            cardView.setRadius(holder.mDefaultRadius);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        Log.i(TAG, "onViewRecycled");
        // Detaches the card view so a later bind can attach it to a different container.
        holder.mCardView.removeAllViews();
    }

    @Override
    public int getItemCount() {
        return mCards.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in order and the first match wins; for example, an id containing
        // "SettingsCard" that also starts with "Store Banner Card" is a settings card. Any
        // unmatched id gives -1. The id must be non-null, since contains is called on it.
        String id = mCards.get(position).getId();
        if("Additional Info Card".equals(id)){
            return Type_Info_Card;
        }else if("INLINECUE Card".equals(id)){
            return TYPE_INLINECUE_CARD;
        }else if(id.contains("SettingsCard")){
            return TYPE_SETTINGS_CARD;
        }else if(id.startsWith("App Category Card") || id.startsWith("Store Banner Card") ||
                id.startsWith("Watch Style Card") || id.startsWith("Featured App Card")){
            return TYPE_DISCOVER_CARD;
        }else{
            return -1;
        }
    }

    public void insert(int position, GearCard card) {
        Log.i(TAG, "insert, position [" + position + "], card [" + card + "]");
        // Only changes the list; the caller must notify the adapter itself.
        mCards.add(position, card);
    }

    public void remove(GearCard card) {
        Log.i(TAG, "remove, card ["+ card + "]");
        int index = -1;
        int count = mCards.size();
        // Matches by reference with ==, so an equal but different GearCard instance is not found
        // and the call does nothing.
        for (int i = 0; i < count; ++i) {
            if (mCards.get(i) == card) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            mCards.remove(index);
            if (null != mItemRemoveListener)
            {
                // The listener is told before notifyItemRemoved, using the index the card had
                // before removal.
                mItemRemoveListener.onItemRemoved(index);
            }
            notifyItemRemoved(index);
        }
    }

    @Override
    public void onItemDismiss(int position) {
        Log.i(TAG, "onItemDismiss, position ["+ position + "]");
        GearCard card = mCards.get(position);
        // The card object keeps visibility GONE after it leaves the list.
        card.visibility = View.GONE;
        mCards.remove(card);
        if (null != mItemRemoveListener)
        {
            mItemRemoveListener.onItemDismiss(position);
        }
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Log.i(TAG, "onItemMove, fromPosition [" + fromPosition + "], toPosition [" + toPosition + "]");
        // Moves one step at a time with adjacent swaps, so the cards in between shift by one.
        // Example: from 1 to 3 on A,B,C,D swaps (1,2) then (2,3), giving A,C,D,B. Each priority
        // value stays at its position.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                swapCards(i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                swapCards(i, i - 1);
            }
        }
        if (null != mItemRemoveListener)
        {
            mItemRemoveListener.onItemMove(fromPosition, toPosition);
        }
        // One notifyItemMoved covers the whole multi-step shift.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    // Swaps the cards and exchanges their priorities so the stored order follows the new positions
    private void swapCards(int fromPosition, int toPosition){
        Collections.swap(mCards, fromPosition, toPosition);
        int priorityCache = mCards.get(fromPosition).getPriority();
        mCards.get(fromPosition).setPriority(mCards.get(toPosition).getPriority());
        mCards.get(toPosition).setPriority(priorityCache);
    }

    @Override
    public void drop(int dragFrom, int dragTo) {
        Log.i(TAG, "drop of card");
        // A direction event is logged only when the card changed position, but the save step below
        // runs in every case.
        if(dragFrom != dragTo) {
            if(dragFrom < dragTo) {
                SALogUtil.insertSALog(
                        "102", 1077L,
                        "Drag and drop_Down",
                        "From: " + mCards.get(dragFrom) + " To: " + mCards.get(dragTo));
            } else {
                SALogUtil.insertSALog(
                        "102", 1076L,
                        "Drag and drop_Up",
                        "From: " + mCards.get(dragFrom) + " To: " + mCards.get(dragTo));
            }
        }
        // Mode 0 is Context.MODE_PRIVATE. Every card's priority is written under its id, so the
        // whole order is saved, not just the moved cards. apply() updates memory at once and
        // writes to disk in the background.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(CardUtils.getCardsOrderPrefName(mContext), 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (int i = 0; i < mCards.size(); i++) {
            Log.i(TAG, "mCards.get(i).getId()");
            editor.putInt(mCards.get(i).getId(), mCards.get(i).getPriority());
        }
        editor.apply();
    }

    @Override
    public long getItemId(int position) {
        // Derives the id from the hash of the card's id string; RecyclerView uses it only when
        // stable ids are enabled.
        return mCards.get(position).id.hashCode();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        CardView mCardView;
        ColorStateList mDefaultBackground;
        float mDefaultRadius;

        public ViewHolder(CardView v) {
            super(v);
            mCardView = v;
            // Captures the container's inflated defaults once, so onBindViewHolder can undo
            // per-card overrides when the holder is reused.
            mDefaultBackground = v.getCardBackgroundColor();
            mDefaultRadius = v.getRadius();
        }

        @Override
        public void onItemSelected() {
            Log.i(TAG, "onItemSelected");
            // Tells receivers of the auto-scroll action to stop scrolling while a card is being
            // dragged; onItemClear sends the matching resume.
            Intent intent = new Intent();
            intent.setAction(ACTION_BANNERCARD_AUTOSCROLL);
            intent.putExtra("isStopScroll", true);
            BroadcastHelper.sendBroadcast(mContext, intent);
            // PathInterpolator needs API 21, so older devices get the broadcast but no animation.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return;
            List<Animator> animations = new ArrayList<>();
            ObjectAnimator scaleXShrinkAni = ObjectAnimator.ofFloat(mCardView, "scaleX", new float[]{0.95f});
            ObjectAnimator scaleYShrinkAni = ObjectAnimator.ofFloat(mCardView, "scaleY", new float[]{0.95f});
            scaleXShrinkAni.setDuration(100);
            scaleYShrinkAni.setDuration(100);
            // The grow starts after the 100 ms shrink ends, so the card dips to 95% and then rises
            // to 105% over the next 200 ms, 300 ms in all. Children fade to 70% alpha over the
            // default duration.
            ObjectAnimator scaleXGrowAni = ObjectAnimator.ofFloat(mCardView, "scaleX", new float[]{1.05f});
            ObjectAnimator scaleYGrowAni = ObjectAnimator.ofFloat(mCardView, "scaleY", new float[]{1.05f});

            scaleXGrowAni.setStartDelay(100);
            scaleXGrowAni.setDuration(200);
            scaleYGrowAni.setStartDelay(100);
            scaleYGrowAni.setDuration(200);
            int count = mCardView.getChildCount();
            for (int i = 0; i < count; ++i) {
                View v = mCardView.getChildAt(i);
                animations.add(ObjectAnimator.ofFloat(v, "alpha", 0.7f));
            }
            animations.add(scaleXShrinkAni);
            animations.add(scaleXGrowAni);
            animations.add(scaleYShrinkAni);
            animations.add(scaleYGrowAni);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new PathInterpolator(0.33f, 0, 0.67f, 1));
            animatorSet.playTogether(animations);
            animatorSet.start();
        }

        @Override
        public void onItemClear() {
            Log.i(TAG, "onItemClear");
            Intent intent = new Intent();
            intent.setAction(ACTION_BANNERCARD_AUTOSCROLL);
            intent.putExtra("isStopScroll", false);
            BroadcastHelper.sendBroadcast(mContext, intent);
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                return;
            List<Animator> animations = new ArrayList<>();
            // Returns scale and child alpha to 1.0 over 333 ms, undoing both steps of
            // onItemSelected.
            ObjectAnimator scaleXAni = ObjectAnimator.ofFloat(mCardView, "scaleX", new float[]{1.0f});
            ObjectAnimator scaleYAni = ObjectAnimator.ofFloat(mCardView, "scaleY", new float[]{1.0f});
            scaleXAni.setDuration(333);
            scaleYAni.setDuration(333);
            int count = mCardView.getChildCount();
            for (int i = 0; i < count; ++i) {
                View v = mCardView.getChildAt(i);
                animations.add(ObjectAnimator.ofFloat(v, "alpha", 1.0f));
            }
            animations.add(scaleXAni);
            animations.add(scaleYAni);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new PathInterpolator(0.33f, 0, 0.67f, 1));
            set.playTogether(animations);
            set.start();
        }
    }
}
