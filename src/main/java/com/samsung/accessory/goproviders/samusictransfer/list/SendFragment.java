/*
 * Shows the list of tracks being sent, with a live progress panel that reacts to callbacks from
 * the send service. onResume registers mSendFilesCallback through ServiceSendUtils, and onPause
 * unregisters it, so updates arrive only while the fragment is resumed. The callback packs
 * progress and completion data into Messages for mUiHandler. That handler runs on the main looper
 * and writes to the views that onCreateView stores in mProgressViewHolder. On success the handler
 * shows a toast and finishes the activity; result code 3 instead sends a local failure broadcast.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ListCursorAdapter;
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.SendTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.service.ICoreTransferService;
import com.samsung.accessory.goproviders.samusictransfer.service.ServiceSendUtils;
import com.samsung.accessory.goproviders.samusictransfer.ui.menu.SendMenuGroup;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

public class SendFragment extends ListViewFragment {

    public static final String TAG = SendFragment.class.getSimpleName();

    /**
     * Holds the four progress widgets found in onCreateView; handleMessage writes to them, so this
     * must be set before any progress message is handled.
     */
    private ProgressViewHolder mProgressViewHolder;

    /**
     * Message codes for mUiHandler; any other what value makes handleMessage throw
     * IllegalArgumentException.
     */
    private static final int MSG_ON_PROGRESS = 1;
    private static final int MSG_ON_COMPLETED = 2;

    /**
     * Bundle keys shared by onProgress, which writes them, and the MSG_ON_PROGRESS branch of
     * handleMessage, which reads them back, so both sides must keep using the same names.
     */
    private static final class BundleKey {
        private static final String FILE_NAME = "file_name";
        private static final String PROGRESS = "progress";
        private static final String COMPLETED_COUNT = "completed_count";
        private static final String TOTAL_COUNT = "total_count";
    }

    /**
     * Turns service callbacks into main-looper work: progress and successful completion go through
     * mUiHandler, so no view is touched directly inside the callback.
     */
    private final ICoreTransferService.IServiceSendFilesCallback mSendFilesCallback = new ICoreTransferService.IServiceSendFilesCallback() {
        @Override
        public void onProgress(String filePath, int progress, int sentFilesCnt, int totalFilesCnt) {
            final Message message = mUiHandler.obtainMessage();
            message.what = MSG_ON_PROGRESS;
            // Four values are more than a Message's two int args can hold, so progress data
            // travels in a Bundle.
            final Bundle bundle = new Bundle();
            bundle.putString(BundleKey.FILE_NAME, filePath);
            bundle.putInt(BundleKey.PROGRESS, progress);
            bundle.putInt(BundleKey.COMPLETED_COUNT, sentFilesCnt);
            bundle.putInt(BundleKey.TOTAL_COUNT, totalFilesCnt);
            message.setData(bundle);
            mUiHandler.sendMessage(message);
        }

        @Override
        public void onCompleted(int sentFilesCnt, int requestId, int resultCode) {
            // Only result codes 1 and 3 lead to any action; every other code is dropped without a
            // message or a broadcast.
            switch (resultCode) {
            case 1:
                final Message message = mUiHandler.obtainMessage();
                message.what = MSG_ON_COMPLETED;
                // arg1 carries the sent count that handleMessage uses for the plural toast text.
                message.arg1 = sentFilesCnt;
                message.arg2 = requestId;
                mUiHandler.sendMessage(message);
                break;
            case 3:
                final Activity activity = getActivity();

                // With no activity, or one already finishing, there is nothing to show the failure
                // on, so the callback returns without broadcasting.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // The failure goes out through LocalBroadcastManager with extra_result_code 10002,
                // so only receivers registered locally in this process get it.
                final Intent intent = new Intent("com.samsung.accessory.goproviders.samusictransfer.action_show_failed_dialog");
                final Bundle extras = new Bundle();
                extras.putInt("extra_result_code", 10002);
                intent.putExtras(extras);

                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Bound to the main looper so every branch may update views; it does nothing once the activity
     * is gone or finishing.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            final Activity activity = getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            switch (msg.what) {
            case MSG_ON_PROGRESS:
                final Bundle bundle = msg.getData();
                final int progress = bundle.getInt(BundleKey.PROGRESS);
                final int completedCount = bundle.getInt(BundleKey.COMPLETED_COUNT);
                final int totalCount = bundle.getInt(BundleKey.TOTAL_COUNT);

                final String filePath = bundle.getString(BundleKey.FILE_NAME);
                // Keeps only the text after the last slash, e.g. /music/a/song.mp3 becomes
                // song.mp3; a path with no slash gives lastIndexOf -1, so the whole path is shown.
                final String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                mProgressViewHolder.fileNameView.setText(fileName);
                mProgressViewHolder.percentView.setText(getString(R.string.percentage, progress));
                mProgressViewHolder.progressBar.setProgress(progress);
                final Configuration configuration = getResources().getConfiguration();
                final int layoutDirection = configuration.getLayoutDirection();
                // The counter order follows layout direction: with 3 of 10 sent it reads 3/10 in a
                // left-to-right layout and 10/3 otherwise.
                mProgressViewHolder.countView.setText(layoutDirection == View.LAYOUT_DIRECTION_LTR
                        ? String.format("%d/%d", completedCount, totalCount)
                        : String.format("%d/%d", totalCount, completedCount));

                iLog.d(TAG, "mUiHandler - progress : " + progress + ", completedCount : "
                        + completedCount + ", totalCount : " + totalCount);
                break;
            case MSG_ON_COMPLETED:
                final int sentFilesCnt = msg.arg1;
                // The sent count is both the plural quantity and the format argument, so 1 and 5
                // select different plural forms with the number filled in.
                final String completedMsg = getResources().getQuantityString(R.plurals.one_track_added_to_watch, sentFilesCnt, sentFilesCnt);
                Toast.makeText(getActivity(), completedMsg, Toast.LENGTH_SHORT).show();

                iLog.d(TAG, "mUiHandler - MSG_ON_COMPLETED completedMsg:" + completedMsg);

                // Finishing the activity closes the send screen right after the completion toast
                // is queued.
                activity.finish();
                break;
            default:
                // An unknown message code is treated as a programming error rather than ignored.
                throw new IllegalArgumentException("invalid message : " + msg.what);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.music_transfer_fragment_send, container, false);
        // A new holder is created each time the view is created, so after a view recreation the
        // handler writes to the new widgets.
        mProgressViewHolder = new ProgressViewHolder();
        mProgressViewHolder.fileNameView = (TextView) view.findViewById(R.id.file);
        mProgressViewHolder.percentView = (TextView) view.findViewById(R.id.sendperc);
        mProgressViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress);
        mProgressViewHolder.countView = (TextView) view.findViewById(R.id.remaining);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final MusicListView listView = getListView();
        listView.setDivider(R.drawable.music_transfer_divider_albumart_inset);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.music_transfer_body_transferring_tracks_to_gear_watch);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause with the same callback instance, so the pair
        // stays balanced across pause and resume cycles.
        ServiceSendUtils.registerSendFilesCallback(getActivity(), mSendFilesCallback);
    }

    @Override
    public void onPause() {
        ServiceSendUtils.unregisterSendFilesCallback(getActivity(), mSendFilesCallback);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Drops any queued progress and completion messages so that none is handled after the
        // views it would update are torn down.
        mUiHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Assigns the inherited mMusicMenu to the send menu group before the superclass call runs.
        mMusicMenu = new SendMenuGroup(this, R.menu.music_transfer_send);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new SendTrackQueryArgs();
    }

    @Override
    protected SendAdapter onCreateAdapter() {
        // Binds the first text line to the title column, the second to status and the thumbnail to
        // album_id.
        return new SendAdapter.Builder(SendFragment.this)
                .setText1Col("title")
                .setText2Col("status")
                .setThumbnailKey("album_id")
                .build();
    }

    @Override
    protected String getKeyWord() {
        // No keyword is supplied for this list.
        return null;
    }

    @Override
    public String getScreenId() {
        return "409";
    }

    @Override
    protected int getListType() {
        return 1048584;
    }

    /**
     * Cursor adapter for the send list; it inflates the default list item and passes both text
     * columns through UiUtils.transUnknownString.
     */
    public static class SendAdapter extends ListCursorAdapter {
        public SendAdapter(ListCursorAdapter.AbsBuilder builder) {
            super(builder);
        }

        public static class Builder extends ListCursorAdapter.AbsBuilder<Builder> {
            public Builder(Fragment fragment) {
                super(fragment);
            }

            /**
             * Returns this typed as Builder, so the generic AbsBuilder<Builder> chain keeps the
             * subclass type through to build().
             */
            @Override
            protected Builder self() {
                return this;
            }

            @Override
            public SendAdapter build() {
                return new SendAdapter(this);
            }
        }

        @Override
        protected ListCursorAdapter.ViewHolder onCreateViewHolder(Context context, Cursor cursor, ViewGroup parent) {
            // Inflates from the fragment's activity rather than from the context argument.
            return new ListCursorAdapter.ViewHolder(SendAdapter.this, cursor, LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.music_transfer_list_item_default, parent, false));
        }

        @Override
        protected void onBindTextView(ViewHolder holder, Cursor cursor) {
            // Each line is set only when the holder has that view and its column index is not -1;
            // otherwise that line is left unchanged.
            if (holder.textView1 != null && mText1Index != -1) {
                holder.textView1.setText(UiUtils.transUnknownString(mContext, cursor.getString(mText1Index)));
            }
            if (holder.textView2 != null && mText2Index != -1) {
                holder.textView2.setText(UiUtils.transUnknownString(mContext, cursor.getString(mText2Index)));
            }
        }

    }

    /**
     * Plain holder for the progress widgets, filled once per onCreateView.
     */
    private static final class ProgressViewHolder {
        public TextView fileNameView;
        public TextView percentView;
        public ProgressBar progressBar;
        public TextView countView;
    }

}
