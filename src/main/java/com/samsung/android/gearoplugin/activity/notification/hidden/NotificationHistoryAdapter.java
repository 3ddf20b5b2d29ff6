/*
 * Binds a list of NotificationHistory records to RecyclerView rows, each showing the app icon, the
 * app label and a line that joins the event date with either "Sent" or the pending reason. The
 * owning fragment passes the list in at construction and may later swap it with setItems. setItems
 * does not notify the RecyclerView, so the caller must call notifyDataSetChanged afterwards. Row
 * taps are forwarded to an optional AdapterListener, which is read when the tap happens, so a
 * listener set after binding still gets clicks.
 */
package com.samsung.android.gearoplugin.activity.notification.hidden;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationIconUtil;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.hostmanager.aidl.NotificationHistory;

import java.util.ArrayList;

public class NotificationHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up in
     * getItemCount and onBindViewHolder; it must be non-null because getItemCount calls size on
     * it.
     */
    private ArrayList<NotificationHistory> items;
    private Context context;
    private NotificationHistoryFragment.AdapterListener listener;

    public NotificationHistoryAdapter(Context context, ArrayList<NotificationHistory> items) {
        this.context = context;
        this.items = items;
    }

    public void setListener(NotificationHistoryFragment.AdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself; parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.notification_item_list, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NotificationHistory app = items.get(position);

        ListViewHolder listHolder = (ListViewHolder) holder;
        // The icon is looked up again on every bind, because a recycled holder still shows the
        // icon of the record it held before.
        listHolder.setIconDrawable(app.getUserId(), app.getPackageName());
        listHolder.getTitleTextView().setText(NotificationUtil.getAppLabel(context, app.getPackageName()));
        // For a sent record this gives ", Sent"; for an unsent one with reason "X" it gives ",
        // Pending: X", which is appended to the formatted timestamp below.
        String isSend = app.getIsSend() ? ", Sent" : ", Pending: " + app.getReason();
        String subText = NotificationUtil.getDate(app.getTimestamp()) + isSend;
        listHolder.getDescriptionTextView().setText(subText);

        // A new click listener replaces the old one on each bind, so a recycled row always reports
        // the record it now shows, not the one it showed earlier.
        listHolder.getContainer().setOnClickListener(v -> {
            if (listener != null) {
                listener.onClicked(app);
            }
        });
    }

    public void setItems(ArrayList<NotificationHistory> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Non-static so it can use the adapter's context for icon lookup.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;
        private ImageView iconImageView;
        private TextView descriptionTextView;
        private RelativeLayout container;

        ListViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.list_item);
            iconImageView = itemView.findViewById(R.id.icon);
            titleTextView = itemView.findViewById(R.id.firstLine);
            descriptionTextView = itemView.findViewById(R.id.subtext);
            // The row layout is shared with other lists, so this shows the description line and
            // hides the switch, which has no use here.
            descriptionTextView.setVisibility(View.VISIBLE);
            View appSwitch = itemView.findViewById(R.id.appSwitch);
            appSwitch.setVisibility(View.GONE);
        }

        View getContainer() {
            return this.container;
        }

        TextView getTitleTextView() {
            return this.titleTextView;
        }

        TextView getDescriptionTextView() {
            return this.descriptionTextView;
        }

        void setIconDrawable(int userId, String packageName) {
            Drawable icon;
            // Records whose package name is the literal "call" get the call app's icon for that
            // user instead of a package lookup.
            if (packageName.equals("call")) {
                int incomingCallUserId = userId;
                icon = NotificationIconUtil.getCallAppIconDrawable(context, incomingCallUserId);
            } else {
                icon = NotificationIconUtil.getIconDrawableByPackage(context, packageName, userId, true);
            }

            // A null icon clears the ImageView's current drawable.
            if (icon != null) {
                iconImageView.setImageDrawable(icon);
            } else {
                iconImageView.setImageDrawable(null);
            }
        }
    }
}
