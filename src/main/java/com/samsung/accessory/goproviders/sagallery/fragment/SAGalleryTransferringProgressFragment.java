/*
 * Shows the progress of an image send: a title, the current file name, a "current/total" count, a
 * percentage and a progress bar. onResume fetches the transfer service from
 * SAGalleryTransferSendActivity and starts a handler loop that polls the send status every 500 ms,
 * and onPause ends the loop by clearing the handler's queue. updateProgess(String) takes an action
 * string, refreshes the total where needed and posts a handler message for it. The Cancel menu
 * item cancels the send through the activity and finishes it.
 */
package com.samsung.accessory.goproviders.sagallery.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.accessory.goproviders.HostManagerConnection;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.service.SAGalleryTransferFTService;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryLoggerUtil;

public class SAGalleryTransferringProgressFragment extends Fragment {
    private static final String TAG = SAGalleryTransferringProgressFragment.class.getName();
    private static final int MENU_CANCEL = Menu.FIRST;
    /**
     * Message codes posted to mUpdateHandler.
     */
    private static final int UPDATE_DIALOG = 1;
    private static final int DISMISS_DIALOG = 2;
    private static final int ACTIVITY_FINISH = 3;
    private TextView mTotalprogress;
    private TextView mCurProgress;
    private TextView mTitle;
    private ProgressBar mProgressBar;
    private SAGalleryTransferFTService mService;
    private Activity mActivity;
    /**
     * Total number of files in the send, taken from the service; the progress text is not drawn
     * while it is 0 or less.
     */
    private int mCount;

    private TextView mFileName;
    /**
     * Delay in milliseconds between polls of the send status.
     */
    private final int SendFreq = 500;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        View layout = inflater.inflate(R.layout.gallery_transfer_sending_dialog, container, false);
        mActivity = getActivity();
        mProgressBar = (ProgressBar) layout.findViewById(R.id.progress);
        mCurProgress = (TextView) layout.findViewById(R.id.sendperc);
        mTotalprogress= (TextView) layout.findViewById(R.id.remaining);
        mFileName = (TextView) layout.findViewById(R.id.file);
        mTitle = (TextView) layout.findViewById(R.id.title);
        setHasOptionsMenu(true);

        return layout;
    }

    /**
     * Each UPDATE_DIALOG reads the send status; for statuses 3, 6, 7, 2 and 1 it posts another
     * UPDATE_DIALOG after 500 ms, so polling goes on until the status leaves those values or
     * onPause clears the queue.
     */
    private Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // With no service yet, the message is dropped and the loop stops until onResume or an
            // update action posts again.
            if(mService == null){
                return;
            }
            int sendStatus = mService.getSendStatus();
            switch (msg.what) {
            case UPDATE_DIALOG:
                // Statuses 3, 6 and 7 draw the file name, count and percentage; status 2 shows the
                // checking-files text; status 1 only waits for the next poll.
                if (sendStatus == 3
                        || sendStatus == 7
                        || sendStatus == 6) {
                    updateProgess(mService.getSendFile(), mService.getSendFileCount(), mService.getSendProgress());
                    sendEmptyMessageDelayed(UPDATE_DIALOG, SendFreq);
                } else if (sendStatus == 2) {
                    updateCheckfiles();
                    sendEmptyMessageDelayed(UPDATE_DIALOG, SendFreq);
                } else if (sendStatus == 1) {
                    sendEmptyMessageDelayed(UPDATE_DIALOG, SendFreq);
                } else if (sendStatus == 4) {
                    sendEmptyMessage(ACTIVITY_FINISH);
                } else {
                    sendEmptyMessageDelayed(DISMISS_DIALOG, SendFreq);
                }
                break;
            default:
                break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_CANCEL:
            ((SAGalleryTransferSendActivity) mActivity).cancelSendOperation();
            SAGalleryLoggerUtil.insertSALog("402",
                    "4008");
            mActivity.finish();
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, MENU_CANCEL, Menu.FIRST, R.string.cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * update the progress bar percentage according to current file, count and progress received.
     *
     * @param file     Name of the file being sent
     * @param cur      Current file count
     * @param progress Current progress percentage
     */
    public void updateProgess(final String file,final int cur, final int progress) {

        // Skipped while hidden; attachment and visibility are checked again inside the runnable
        // because they can change before it runs on the UI thread.
        if (!isVisible()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && isVisible() && mCount > 0) {
                    mTitle.setText(getResources().getString(R.string.sagallery_image_copying_progress_title));
                    mFileName.setText(file);

                    // In right-to-left layouts the numbers are swapped in the string, so file 2 of
                    // 5 shows "5/2" instead of "2/5".
                    if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                        mTotalprogress.setText(String.format("%d/%d", mCount, cur));
                    } else {
                        mTotalprogress.setText(String.format("%d/%d", cur, mCount));
                    }
                    // "%d%%" prints a literal percent sign, so 42 becomes "42%".
                    mCurProgress.setText(String.format("%d%%", progress));
                    mProgressBar.setProgress(progress);
                }
            }
        });
    }

    private void updateCheckfiles() {
        if (!isVisible()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && isVisible()) {
                    mTitle.setText(getResources().getString(R.string.checking_files_to_send));
                    mFileName.setText("");
                    mTotalprogress.setText("");
                    mCurProgress.setText("");
                }
            }
        });
    }

    public void updateProgess(String Action) {
        // Actions are matched by suffix. The update action reloads the total before polling,
        // dismiss and low-memory both map to DISMISS_DIALOG, and the finish action binds a host
        // manager connection with count 1 when an activity is attached.
        if (Action.endsWith("com.samsung.accessory.gallerytransferprovider.action_updatedialog")) {
            if(mService!=null){
                mCount = mService.getSendTotal();
            }

            mUpdateHandler.sendEmptyMessage(UPDATE_DIALOG);
        } else if (Action.endsWith("com.samsung.accessory.gallerytransferprovider.action_dismissdialog")
                || Action.endsWith("com.samsung.accessory.gallerytransferprovider.action_lowmemdialog")) {
            mUpdateHandler.sendEmptyMessage(DISMISS_DIALOG);
        } else if (Action.endsWith("com.samsung.accessory.gallerytransferprovider.action_activityfinish")) {
            if(mActivity!=null){
                HostManagerConnection mConnect = new HostManagerConnection(mActivity, 1);
                mConnect.setCountNumber(1);
                mConnect.bindHostManager();
            }
            mUpdateHandler.sendEmptyMessage(ACTIVITY_FINISH);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Fetched again on each resume and may be null, in which case the handler returns at once.
        mService = ((SAGalleryTransferSendActivity) getActivity()).getFTServie();
        if(mService!=null){
            mCount = mService.getSendTotal();
        }
        // Rebuilds the options menu so onCreateOptionsMenu adds the Cancel action item.
        getActivity().invalidateOptionsMenu();
        mUpdateHandler.sendEmptyMessage(UPDATE_DIALOG);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        // A null token removes every pending message, ending the poll loop while paused; onResume
        // starts it again.
        mUpdateHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();

    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

}
