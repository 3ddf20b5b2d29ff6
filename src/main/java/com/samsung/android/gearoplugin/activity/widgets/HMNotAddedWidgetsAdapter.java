/*
 * Lists the widgets that are not yet added, one row each, with an icon, names and an add button.
 * Tapping the button or the info area passes the row's position to the fragment's addWidget. The
 * add button is dimmed while the fragment reports its maximum reached. Icons are loaded once per
 * list update into mIconList, index-aligned with widgetList. Rows for packages the fragment calls
 * multi-widget show the app name and the widget name. Other rows show only the widget name.
 */
package com.samsung.android.gearoplugin.activity.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.MyWidgetsSetup;

import java.util.ArrayList;

public class HMNotAddedWidgetsAdapter extends RecyclerView.Adapter<HMNotAddedWidgetsAdapter.ViewHolder> {

    private static final String TAG = "HMNotAddedWidgetsAdapter";

    private HMWidgetsFragment hmWidgetsFragment;
    private ArrayList<MyWidgetsSetup> widgetList;
    private ArrayList<Drawable> mIconList;

    public HMNotAddedWidgetsAdapter(HMWidgetsFragment hmWidgetsFragment, ArrayList<MyWidgetsSetup> widgetList) {
        this.hmWidgetsFragment = hmWidgetsFragment;
        updateList(widgetList);
    }

    @Override
    public HMNotAddedWidgetsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_not_added, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HMNotAddedWidgetsAdapter.ViewHolder viewHolder, final int position) {
        // Both listeners capture the position at bind time, so they rely on each list change going
        // through updateList, which rebinds every row.
        viewHolder.imgAdd.setOnClickListener(view -> hmWidgetsFragment.addWidget(position));
        viewHolder.lnWidgetInfoLayout.setOnClickListener(view -> hmWidgetsFragment.addWidget(position));

        // The dimming only changes alpha, and the click listeners above are set whatever the
        // state.
        if (hmWidgetsFragment.isMaxReached()) {
            viewHolder.imgAdd.setAlpha(0.4f);
        } else {
            viewHolder.imgAdd.setAlpha(1.0f);
        }

        if(mIconList != null && mIconList.size() > position) {
            viewHolder.imgIcon.setImageDrawable(mIconList.get(position));
        }
        // mIconList has one entry per widget after saveWidgetIcons, so this hides the divider on
        // the last row only.
        if (mIconList != null && position == mIconList.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        MyWidgetsSetup widget = widgetList.get(position);
        // The app name goes on the first line only when the package has several widgets.
        // Otherwise, the widget name takes the first line and the second line is hidden.
        if(hmWidgetsFragment.isMultiWidget(widget.getmPackageName())) {
            viewHolder.tvAppName.setText(widget.getmAppName());
            viewHolder.tvWidgetName.setText(widget.getmWidgetName());
            viewHolder.tvWidgetName.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvAppName.setText(widget.getmWidgetName());
            viewHolder.tvWidgetName.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return widgetList != null ? widgetList.size() : 0;
    }

    /**
     * Stores the caller's list, rebuilds the icons for it, then redraws every row.
     */
    public void updateList(ArrayList<MyWidgetsSetup> newList) {
        this.widgetList = newList;
        saveWidgetIcons();
        notifyDataSetChanged();
    }

    /**
     * The image name is the widget class name plus ".png", fetched for the current device. When
     * bytes come back, they are copied to a file and decoded. Otherwise, the default drawable is
     * added, so every widget has an icon at its own index.
     */
    private void saveWidgetIcons() {
        Log.i(TAG,"saveWidgetIcons()");
        if(mIconList != null) {
            mIconList = null;
            System.gc();
        }

        mIconList = new ArrayList<>();
        for(int i = 0; i < widgetList.size(); i++) {
            String widgetImageName = widgetList.get(i).getmClassName() + ".png";
            byte[] imageByte = HostManagerInterface.getInstance()
                    .getImageByteArray(HostManagerUtils.getCurrentDeviceID(hmWidgetsFragment.getContext()), widgetImageName);
            if (imageByte != null) {
                HostManagerUtils.copyAppImageFile(hmWidgetsFragment.getContext(), widgetImageName, imageByte);
                Bitmap widgetBm = BitmapFactory.decodeByteArray(imageByte, 0, imageByte.length);
                BitmapDrawable widgetBD = new BitmapDrawable(hmWidgetsFragment.getContext().getResources(), widgetBm);
                mIconList.add(widgetBD);
            } else {
                Log.i(TAG,"imageData is null for: " + widgetImageName);
                mIconList.add(hmWidgetsFragment.getResources().getDrawable(R.drawable.gm_home_shealth));
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgIcon;
        private View imgAdd;
        private TextView tvAppName;
        private TextView tvWidgetName;
        private View divider;
        /**
         * Clickable area with the app and widget names, which adds the widget just as imgAdd does.
         */
        private View lnWidgetInfoLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            imgAdd = itemView.findViewById(R.id.imgAdd);
            tvAppName = (TextView) itemView.findViewById(R.id.tvAppName);
            tvWidgetName = (TextView) itemView.findViewById(R.id.tvWidgetName);
            divider = itemView.findViewById(R.id.item_divider);
            lnWidgetInfoLayout = itemView.findViewById(R.id.lnWidgetInfoLayout);
        }
    }
}
