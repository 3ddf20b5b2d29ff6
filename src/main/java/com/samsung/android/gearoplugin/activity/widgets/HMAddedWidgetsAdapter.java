/*
 * Shows the widgets already added as a horizontal carousel, with a margin view at each end so the
 * first and last widgets can scroll to the center. Widgets shrink as they move away from the
 * center. The one nearest the center is reported to the item move listener and to the fragment.
 * Adapter positions are offset by one from indexes in widgetList and mIconList because of the
 * leading margin, and the two lists are kept index-aligned. Drag reordering swaps entries in both
 * lists, and every list change or move ends in a delayed rescale of the visible children.
 */
package com.samsung.android.gearoplugin.activity.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.ItemTouchHelperAdapter;
import com.samsung.android.gearoplugin.activity.infocards.adapter.helper.ItemTouchHelperViewHolder;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.aidl.WidgetOrderList;

import java.util.ArrayList;
import java.util.Collections;

public class HMAddedWidgetsAdapter extends RecyclerView.Adapter<HMAddedWidgetsAdapter.ViewHolder> implements
        ItemTouchHelperAdapter {

    private final String TAG = HMAddedWidgetsAdapter.class.getSimpleName();
    private int defaultWidth = 0;
    private int defaultHeight = 0;
    private RecyclerView recyclerView;
    private HMWidgetsFragment hmWidgetsFragment;
    /**
     * Fraction of full size removed from an item at or beyond the full shrink distance, so an item
     * far from the center keeps about 69% of its size.
     */
    private final float mShrinkAmount;
    /**
     * Recomputed on every scaleItems call as defaultWidth divided by half the RecyclerView width,
     * so the starting value is never used in a scale.
     */
    private float mShrinkDistance;
    private ArrayList<WidgetOrderList> widgetList;
    private ArrayList<Drawable> mIconList;
    private ItemMoveListener mItemMoveListener;

    public HMAddedWidgetsAdapter(HMWidgetsFragment hmWidgetsFragment, ArrayList<WidgetOrderList> widgetList, ItemMoveListener itemMoveListener) {
        mShrinkAmount = 0.31034482f;
        mShrinkDistance = 0.5f;
        this.hmWidgetsFragment = hmWidgetsFragment;
        this.mItemMoveListener = itemMoveListener;
        // Adapter position 1 is the first real widget, so the listener starts on it before any
        // scrolling.
        itemMoveListener.onItemMoved(1);
        updateList(widgetList);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept for forceScale and scaleItems, which read the RecyclerView's width, children and
        // layout manager.
        this.recyclerView = recyclerView;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == ViewHolder.VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_added, parent, false);
            // Full-size width and height of a widget item, used by scaleItems as the unscaled
            // size.
            defaultWidth = view.getLayoutParams().width;
            defaultHeight = view.getLayoutParams().height;
        } else {
            final View marginView = LayoutInflater.from(parent.getContext()).inflate(R.layout.widget_recyclerview_margin, parent, false);
            // Posted so the parent has been laid out and getWidth() returns its real width, not 0.
            marginView.post(new Runnable() {
                @Override
                public void run() {
                    // Pad the edge so the first and last items can reach the center
                    ViewGroup.LayoutParams params = marginView.getLayoutParams();
                    // Example: a parent 1080 wide and a margin 200 wide give 540 - 100 = 440.
                    params.width = parent.getWidth() / 2 - (marginView.getLayoutParams().width / 2);
                    Log.d(TAG, "params.width " + params.width);
                    marginView.requestLayout();
                }
            });
            view = marginView;
        }
        return new ViewHolder(view);
    }


    @Override
    public int getItemViewType(int position) {
        // The first and last adapter positions are the end margins; all positions between them are
        // widgets.
        if (position == 0 || position == this.getItemCount() - 1) {
            return ViewHolder.VIEW_TYPE_MARGIN;
        }
        return ViewHolder.VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        if (viewHolder.getItemViewType() == ViewHolder.VIEW_TYPE_ITEM) {
            // Converts the adapter position to the list index. The delete handler reads the
            // index at click time.
            final int realPosition = position - 1;
            if (mIconList != null && mIconList.size() > realPosition) {
                viewHolder.imgIcon.setImageDrawable(mIconList.get(realPosition));
            }
            viewHolder.imgDelete.setOnClickListener(view -> {
                int currentPosition = viewHolder.getAdapterPosition();
                if (currentPosition != RecyclerView.NO_POSITION) {
                    hmWidgetsFragment.removeWidget(currentPosition - 1);
                }
            });

            // Holders are recycled and rebound, so the scroll listener is added only once per
            // holder rather than once per bind.
            if (viewHolder.scrollListener == null) {
                viewHolder.scrollListener = () -> scaleItems(viewHolder);
                viewHolder.itemView.getViewTreeObserver().addOnScrollChangedListener(viewHolder.scrollListener);
            }
        }
    }

    private void forceScale() {
        // Rescales only on API 28 and above, 250 ms after the call, so the RecyclerView has time
        // to lay out the new or moved children.
        if (Build.VERSION.SDK_INT >= 28) {
            new android.os.Handler().postDelayed(() -> {
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    scaleItems((ViewHolder) recyclerView.getChildViewHolder(child));
                }
            }, 250);
        }
    }

    /**
     * Scale is 1 - mShrinkAmount * min(d, defaultWidth) / defaultWidth, where d is the item
     * center's distance from the RecyclerView center, since distToChange works out to
     * defaultWidth. Example: defaultWidth 290 and d 145 give a scale of about 0.845 and a width of
     * 245, while any d of 290 or more gives about 0.69.
     */
    private void scaleItems(ViewHolder viewHolder) {
        com.samsung.android.gearoplugin.util.Log.i(TAG, "scaleItems ");
        if (viewHolder.getItemViewType() != ViewHolder.VIEW_TYPE_ITEM)
            return;

        float middle = recyclerView.getWidth() / 2.0f;
        mShrinkDistance = (float) defaultWidth / middle;
        float distToChange = mShrinkDistance * middle;
        float childCenter = viewHolder.itemView.getX() + viewHolder.itemView.getWidth() / 2;
        float childDistanceFromCenter = Math.abs(middle - childCenter);

        float childDistanceToChange = Math.min(distToChange, childDistanceFromCenter) - 0;
        float val = mShrinkAmount * childDistanceToChange / (distToChange - 0);
        float scale = 1 - val;

        // An item within half a default width of the center counts as the middle item. The
        // listener gets its adapter position, clamped to at least 1, and the fragment gets the
        // list index.
        if (Math.abs(middle - childCenter) <= (defaultWidth / 2f)) {
            int position = viewHolder.getAdapterPosition();
            com.samsung.android.gearoplugin.util.Log.i(TAG, "update info " + position);
            mItemMoveListener.onItemMoved(Math.max(position, 1));
            hmWidgetsFragment.updateMidWidgetInfo(position - 1);
        }

        View scaleView = viewHolder.itemView.findViewById(R.id.scaleView);
        // Width is scaled on the item itself, and height only on its scaleView child.
        viewHolder.itemView.getLayoutParams().width = (int) ((float) defaultWidth * scale);
        scaleView.getLayoutParams().height = (int) ((float) defaultHeight * scale);
        viewHolder.itemView.requestLayout();
    }

    @Override
    public int getItemCount() {
        // An empty or null list shows nothing, not even the margins. Otherwise, there is one
        // margin at each end, so 3 widgets give 5 items.
        return widgetList == null || widgetList.size() == 0 ? 0 : widgetList.size() + 2;
    }

    public void updateList(ArrayList<WidgetOrderList> newList) {
        // Stores the caller's list itself, so later moves reorder that same list.
        this.widgetList = newList;
        saveWidgetIcons();
        notifyDataSetChanged();
        forceScale();
    }

    /**
     * Builds one drawable per widget, in widgetList order, so the index matches realPosition in
     * onBindViewHolder. The image is looked up by widget ID plus ".png" for the current device.
     * When bytes come back, they are also copied to a file before decoding. Without bytes, the
     * default drawable is used so the list keeps its length.
     */
    private void saveWidgetIcons() {
        com.samsung.android.gearoplugin.util.Log.i(TAG, "saveWidgetIcons()");
        if (mIconList != null) {
            mIconList = null;
            System.gc();
        }
        mIconList = new ArrayList<>();
        for (int i = 0; i < widgetList.size(); i++) {
            String widgetImageName = widgetList.get(i).getWidgetID() + ".png";
            byte[] imageByte = HostManagerInterface.getInstance()
                    .getImageByteArray(HostManagerUtils.getCurrentDeviceID(hmWidgetsFragment.getContext()), widgetImageName);
            if (imageByte != null) {
                HostManagerUtils.copyAppImageFile(hmWidgetsFragment.getContext(), widgetImageName, imageByte);
                Bitmap widgetBm = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                BitmapDrawable widgetBD = new BitmapDrawable(hmWidgetsFragment.getContext().getResources(), widgetBm);
                mIconList.add(widgetBD);
            } else {
                com.samsung.android.gearoplugin.util.Log.i(TAG, "imageData is null for: " + widgetImageName);
                mIconList.add(hmWidgetsFragment.getContext().getResources().getDrawable(R.drawable.gm_home_shealth));
            }
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Positions arrive in adapter coordinates, so 0 and size + 1 are the margins and are
        // rejected. Only 1..size can move.
        if (fromPosition < 1 || toPosition < 1
                || fromPosition > widgetList.size()
                || toPosition > widgetList.size()) {
            return false;
        }
        fromPosition = fromPosition - 1;
        toPosition = toPosition - 1;
        com.samsung.android.gearoplugin.util.Log.d(TAG, "real from " + fromPosition + " to " + toPosition);

        // Adjacent swaps move one entry and shift the others by one, in both lists. Example: from
        // adapter 1 to 3 becomes index 0 to 2, with a swap of 0 and 1 and then a swap of 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(widgetList, i, i + 1);
                Collections.swap(mIconList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(widgetList, i, i - 1);
                Collections.swap(mIconList, i, i - 1);
            }
        }
        // Converts back to adapter positions for the notification.
        notifyItemMoved(fromPosition + 1, toPosition + 1);
        hmWidgetsFragment.setOrderChanged(true);
        forceScale();
        hmWidgetsFragment.setReordered(true);
        return true;
    }


    @Override
    public void onItemDismiss(int position) {
        widgetList.remove(position);
        this.notifyItemRemoved(position);
    }

    @Override
    public void drop(int currentPosition, int targetPosition) {

    }

    class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public static final int VIEW_TYPE_ITEM = 0;
        public static final int VIEW_TYPE_MARGIN = 1;
        /**
         * Used only by item views, where the bind sets the icon and the delete click.
         */
        private ImageView imgIcon;
        private View imgDelete;
        /**
         * The listener added to this holder's view tree, kept so a rebind does not add a second
         * one.
         */
        private ViewTreeObserver.OnScrollChangedListener scrollListener;

        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            imgDelete = itemView.findViewById(R.id.imgDelete);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
