/*
 * A fragment that shows a horizontal list of watch-face thumbnails under a tappable title, with a
 * loading overlay, and passes user and lifecycle events to a MyWatchFaceListListener. onCreateView
 * computes the minimum height and builds the views in initView. onActivityCreated tints the
 * spinner and shows it, and setListAdapter attaches the data and hides it again. showProgress
 * switches between the spinner and the content and tells the listener the content's visibility.
 * animateRecent either scrolls back to the start, or slides the thumbnails before a target one
 * step right and then asks the listener to refresh after 200 ms, with isAnimation set while that
 * runs.
 */
package com.samsung.android.gearoplugin.watchface.view.mywflist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.ClocksSetup;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MyWfListFragment extends MyWfListUiBase {

    private final static String TAG = MyWfListFragment.class.getSimpleName();
    protected RecyclerView mRecyclerView = null;
    private MyWfListAdapter mListAdapter = null;
    protected View mProgressBar;
    protected View mView;
    protected Context mContext;
    protected ArrayList<ClocksSetup> mClockList;
    protected MyWatchFaceListListener mListener;
    protected LinearLayout mTitle;
    protected boolean isAnimation = false;
    /**
     * Last position passed to setVacantPosition.
     */
    protected int mVacantPos = 0;
    /**
     * Pixel height: the item container width plus the image bottom margin, so 100 px and 12 px
     * give 112.
     */
    protected int MYWFLIST_MIN_HEIGHT = 0;
    public interface MyWatchFaceListListener {
        void onAnimateToRight(int position);
        void onAnimateToLeft(int position);
        void onRequestToUpdateDataModel();
        void unSetUI();
        void onRequestToMoveWatchFaces();
        void onRequesToSetPreviewVisibility(int i);
        void onRequestToNotifyAdapter();
    }

    public void setLoadingUI(boolean setLoadingUI) {
        WFLog.i(TAG, "setLoadingUI() - " );
        // The flag must be set before showProgress, because showProgress forces the spinner on
        // while it is true; setLoadingUI(false) is the only way the spinner can be hidden again.
        shouldLoadingUI = setLoadingUI;
        showProgress(setLoadingUI);

    }

    /**
     * While true, every showProgress call shows the spinner whatever its argument.
     */
    protected boolean shouldLoadingUI;
    public boolean isSettedByGM = false;

    public void setListener(MyWatchFaceListListener listener) {
        WFLog.i(TAG, "setMyWatchFaceListListener()");
        this.mListener = listener;
    }

    public boolean getSortByRecent(){
        // Reads the stored preference for the current device on each call instead of returning the
        // cached flag.
        loadSortBySettings(HostManagerUtils.getCurrentDeviceID(mContext));
        return isSortByRecent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        WFLog.dw(TAG, "onCreateView()");
        mContext = getActivity();
        MYWFLIST_MIN_HEIGHT = mContext.getResources().getDimensionPixelSize(R.dimen.my_watch_face_list_item_container_width) +
                mContext.getResources().getDimensionPixelSize(R.dimen.my_watch_face_list_item_image_bottom_margin);
        return initView(inflater,container);
    }

    protected View initView(LayoutInflater inflater, ViewGroup container) {
        WFLog.i(TAG, "initView()");
        mView = inflater.inflate(R.layout.fragment_my_watch_face_list, container, false);
        mProgressBar = mView.findViewById(R.id.my_watch_face_list_loading_container);
        mTitle = mView.findViewById(R.id.my_watch_face_title_layout);
        mRecyclerView = mView.findViewById(R.id.my_watch_face_thumbnail_list_recycler_view);
        // Horizontal and not reversed, so adapter position 0 is the leftmost item.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be set with setListener before the title can be tapped.
                mListener.onRequestToMoveWatchFaces();
            }
        });
        // Before API 23, clear the permanent menu key flag so the overflow menu is shown
        if(Build.VERSION.SDK_INT < 23) {
            try {
                ViewConfiguration config = ViewConfiguration.get(getActivity().getApplicationContext());
                Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
                WFLog.d(TAG, "onCreateView() menuKeyField : "+menuKeyField);
                if (menuKeyField != null) {
                    menuKeyField.setAccessible(true);
                    menuKeyField.setBoolean(config, false);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.i(TAG, "onActivityCreated()");
        ProgressBar progressBar = (ProgressBar) mView.findViewById(R.id.progress_my_watch_face_list_loading);
        int color = (getActivity().getResources().getColor(R.color.progressbar_color));
        Drawable drawable = progressBar.getIndeterminateDrawable();
        UIUtils.setColorFilter(color, drawable);
        // The list stays hidden behind the spinner until setListAdapter or
        // enableVisibleState(true) calls showProgress(false).
        showProgress(true);
    }

    protected void showProgress(boolean state) {
        WFLog.d(TAG, "showProgress() - state : " + state + " " + shouldLoadingUI);
        // true gives a VISIBLE spinner with INVISIBLE content, which keeps its layout space; false
        // gives a GONE spinner with VISIBLE content.
        if(shouldLoadingUI) state = true;
        int stateToInt = (state) ? View.VISIBLE : View.GONE;
        int visibility = (state)? View.INVISIBLE: View.VISIBLE;
        // Before initView runs, all views are null and nothing happens; mTitle and mRecyclerView
        // are assigned in the same initView call.
        if(mProgressBar != null) {
            mProgressBar.setVisibility(stateToInt);
            mTitle.setVisibility(visibility);
            mRecyclerView.setVisibility(visibility);
            if(mListener != null) {
                mListener.onRequesToSetPreviewVisibility(visibility);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the listener to refresh the data every time the fragment starts.
        if (mListener != null)
            mListener.onRequestToUpdateDataModel();
        if(mContext == null) {
            mContext = getActivity();
        }
        // The enabled look is worked out again on each start.
        boolean tabStatus = WatchfaceUtils.canWFTabBeEnabled(mContext);
        enableVisibleState(tabStatus);
        WFLog.i(TAG, "onStart()");
    }

    @Override
    public void onResume() {
        WFLog.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        WFLog.dw(TAG,"onDestroy()");
        if(mListAdapter != null) {
            // Reports the item count while the adapter is still attached, before the recycler is
            // emptied below.
            SALogUtil.registerPrefDetailSALog(mContext, "1632", mListAdapter.getItemCount());
        }
        if(mListener != null) {
            mListener.unSetUI();
        }
        if(mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        super.onDestroy();
    }

    public void setListAdapter(MyWfListAdapter aListAdapter) {
        WFLog.d(TAG, "setListAdapter");
        if (mListAdapter != null) {
            mListAdapter = null;
        }
        mListAdapter = aListAdapter;
        // The recycler is re-enabled and the spinner hidden once data is attached, unless
        // shouldLoadingUI pins the spinner.
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.setEnabled(true);
        showProgress(false);
    }
    public void watchlistUpdated() {

    }

    protected boolean clickedStatus=false;
    public boolean isExpandable() {
        return clickedStatus;
    }

    public void setExpandableListView(boolean status) {
    }

    // Maps an adapter position to the index of the matching visible child
    private int convertVisiblePosition(int pos){
        // The result stays 0 when no child matches, so an off-screen position maps to the first
        // child; with children showing positions 3, 4 and 5, pos 5 gives 2.
        int visiblePosition = 0;
        for(int i = 0;i< mRecyclerView.getChildCount();i++){
            if(mRecyclerView.getChildAdapterPosition(mRecyclerView.getChildAt(i)) == pos){
                visiblePosition = i;
                break;
            }
        }
        WFLog.i(TAG, "convertVisiblePosition targetPos : " + pos +" >> visiblePosition : " +visiblePosition);
        return visiblePosition;
    }

    public void setEnableRecyclerView(boolean isenable) {
        WFLog.i(TAG,"handleEditClockEvent");
        mRecyclerView.setEnabled(isenable);
    }

    public void runAnimation(int newPos, int targetPosition){}

    /**
     * true only when adapter position 0 is the first visible item; an empty list reports -1 and
     * gives false.
     */
    private boolean isFirstPositionOnRecyclerView(){
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager)mRecyclerView.getLayoutManager();
        if(linearLayoutManager == null) {
            WFLog.i(TAG,"isFirstPositionOnRecyclerView() : layoutManager is null");
            return false;
        }

        int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
        if(firstPosition == 0){
            return true;
        } else{
            return false;
        }
    }

    public boolean isAnimationPlaying(){
        return isAnimation;
    }

    /**
     * Takes an adapter position; it is converted to a child index first because getChildAt and the
     * slide animation work on on-screen children.
     */
    public void animateRecent(int targetPosition){
        int visibleTargetPosition =  convertVisiblePosition(targetPosition);
        isAnimation = true;
        if(!isFirstPositionOnRecyclerView()){
            // When the list is scrolled away from the start, no slide is played: the list scrolls
            // home and the adapter is notified at once.
            isAnimation = false;
            mRecyclerView.smoothScrollToPosition(0);
            mListener.onRequestToNotifyAdapter();
        }else{
            // The target is hidden so the slot looks empty while its left neighbours slide into
            // it.
            mRecyclerView.getChildAt(visibleTargetPosition).setVisibility(View.INVISIBLE);
            animateToRight(visibleTargetPosition);
            actionOnAnimationEnd();
        }
    }

    private void actionOnAnimationEnd(){
        // The Handler is bound to the calling thread's looper, so this must be called on a looper
        // thread such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListener.onRequestToNotifyAdapter();
                isAnimation = false;
            }
        }, 200);
    }


    private void animateToRight(int targetPosition){
        // Walks from the child left of the target down to 0 and moves each onto its right
        // neighbour's x; for target 2, child 1 goes to child 2's x and child 0 to child 1's x. The
        // walk stops at the first missing child.
        for(int i = targetPosition-1; i >=0; i--){
            if(mRecyclerView.getChildAt(i)==null){
                WFLog.e(TAG,"animateRecent() - mRecyclerView.getChildAt(i) == null");
                return;
            }
            if(mRecyclerView.getChildAt(i+1)==null){
                WFLog.e(TAG,"animateRecent() - mRecyclerView.getChildAt(i + 1) == null");
                return;
            }
            float fromX = mRecyclerView.getChildAt(i).getX();
            float toX = mRecyclerView.getChildAt(i+1).getX();
            // A TranslateAnimation only shifts the drawing; the views go back to their laid-out
            // places when it ends.
            Animation animation = new TranslateAnimation(0,
                    toX-fromX,
                    0,0);
            animation.setDuration(200);
            mRecyclerView.getChildAt(i).startAnimation(animation);
        }
    }

    public void enableVisibleState(boolean enableTab) {
        WFLog.i(TAG, "enableVisibleState : " + enableTab);
        // Disabled shows the whole list at half opacity.
        mView.setAlpha((enableTab)?1f:0.5f);
        mView.setClickable(enableTab);
        mView.setFocusable(enableTab);
        mTitle.setClickable(enableTab);
        mTitle.setFocusable(enableTab);
        mRecyclerView.setClickable(enableTab);
        mRecyclerView.setFocusable(enableTab);
        // Only enabling hides the spinner; disabling leaves it as it is.
        if(enableTab) {
            showProgress(false);
        }
    }

    public void setVacantPosition(int pos) {
        WFLog.i(TAG, "setVacantPosition() animateto position "+pos);
        mVacantPos = pos;
    }

    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {}

    public void setVisibiliity(int pos) {
        // pos is a child index, not an adapter position.
        mRecyclerView.getChildAt(pos).setVisibility(View.VISIBLE);
    }
}
