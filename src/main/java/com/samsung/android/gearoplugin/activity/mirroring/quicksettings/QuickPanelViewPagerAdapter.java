/*
 * Shows quick-setting entries as icon tiles, with a title only when the two-by-three layout flag
 * is set, and a remove icon that asks the owning QuickPanelFragment to remove that row. getView
 * inflates a row and caches its child views in a ViewHolder the first time. On every call it
 * rebinds the drawable, title and remove listener from mList. getView reads mList rather than
 * getItem, so mList must stay in step with the adapter's own items, which insert, remove and
 * addAll change.
 */
package com.samsung.android.gearoplugin.activity.mirroring.quicksettings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.quicksettings.utils.QuickPanelAccessibility;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.List;

public class QuickPanelViewPagerAdapter extends ArrayAdapter<QuickSetting> {
    private static final String TAG = QuickPanelViewPagerAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private Context mContext;
    private ViewHolder mView;
    private List<QuickSetting> mList;
    private QuickPanelFragment quickPanelFragment = null;
    /**
     * Picks the row layout, whether a title is bound and the minimum item count checked in remove.
     */
    private boolean isSupport2X3 = true;
    private boolean mCanShowRemoveIcon = true;

    public QuickPanelViewPagerAdapter(Context context, int resource) {
        super(context, resource);
    }

    public QuickPanelViewPagerAdapter(Context context, int resource, int textViewResourceId) {
        super(context, resource, textViewResourceId);
    }

    public QuickPanelViewPagerAdapter(Context context, int resource, QuickSetting[] objects) {
        super(context, resource, objects);
    }

    public QuickPanelViewPagerAdapter(Context context, int resource, int textViewResourceId, QuickSetting[] objects) {
        super(context, resource, textViewResourceId, objects);
    }

    /**
     * Only this constructor sets the inflater, context, list and fragment that getView and the
     * remove listener use.
     */
    public QuickPanelViewPagerAdapter(Context context, int resource, List<QuickSetting> objects, boolean support2X3, QuickPanelFragment qpFragment) {
        super(context, resource, objects);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mList = objects;
        isSupport2X3 = support2X3;
        quickPanelFragment = qpFragment;
    }

    @Override
    public QuickSetting getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            Log.i(TAG, "converView is null.");
            // The layout is inflated with no parent, so the row is not attached here; the list
            // view attaches the returned view.
            convertView = mInflater.inflate(isSupport2X3 ? R.layout.quick_panel_item_list : R.layout.quick_panel_item_list_icon_only, null);
            mView = new ViewHolder();

            mView.image = (ImageView) convertView.findViewById(R.id.iconApp);
            // Returning false leaves touch events unconsumed, so the tile's other handlers still
            // receive them.
            mView.image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            mView.removeButton = (ImageView) convertView.findViewById(R.id.remove_icon);
            mView.body = convertView.findViewById(R.id.body);
            QuickPanelAccessibility.updateCommonViewClickTalkback(mView.body, mContext.getResources().getString(R.string.delete));
            if (isSupport2X3){
                mView.text = (TextView) convertView.findViewById(R.id.title);
                if (mView.text != null) {
                    QuickPanelAccessibility.updateCommonViewLongClickTalkback(mView.text, mContext.getResources().getString(R.string.quick_panel_move_button));
                }
            }
            // The holder is stored on the view so that a recycled view skips the findViewById
            // lookups.
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind because a recycled row may last have shown another
        // position; the lambda captures this call's position.
        mView.removeButton.setOnClickListener(view -> quickPanelFragment.removeCurrentItem(position));

        mView.image.setImageDrawable(mList.get(position).getDrawable());
        if (isSupport2X3 && mView.text != null) {
            mView.text.setText(mList.get(position).getName());
        }

        return convertView;
    }

    /**
     * Replaces the contents rather than appending, because the adapter is cleared before the new
     * items are added.
     */
    @Override
    public void addAll(QuickSetting... items) {
        super.clear();
        super.addAll(items);
    }

    @Override
    public void remove(QuickSetting object) {
        super.remove(object);
        // With the two-by-three layout the minimum is 3; removing one of 4 items leaves 3, and 3
        // <= 3 shows the "pick at least 3" toast after the removal has already happened.
        int minimumItems = isSupport2X3 ? 3 : 4;
        if (getCount() <= minimumItems) {
            SharedCommonUtils.showToast(getContext(), getContext().getResources().getQuantityString(R.plurals.pick_at_least_pd_buttons, minimumItems, minimumItems));
        }
    }

    /**
     * To add item to the QS list and update
     */
    public void handleAddItem(int draggableItemPosition, QuickSetting draggableItem) {
        // Inserts at the dragged item's target position, then redraws the list.
        insert(draggableItem, draggableItemPosition);
        notifyDataSetChanged();
    }

    /**
     * Swaps only the reference that getView reads; it does not touch the adapter's items or
     * trigger a redraw.
     */
    public void setList(List<QuickSetting> list) {
        mList = list;
    }

    public List<QuickSetting> getList() {
        return mList;
    }

    public static class ViewHolder {
        public LinearLayout body;
        public ImageView image;
        public TextView text;
        public ImageView removeButton;
    }
}
