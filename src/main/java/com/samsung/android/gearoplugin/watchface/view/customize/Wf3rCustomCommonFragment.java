/*
 * Shows the candidates of one customization selection as a list the user picks from, with the
 * layout chosen from the candidates' data. In onViewCreated, typeSelection scans the candidates
 * and returns an icon, color or radio-button type, which sets the layout manager and is passed to
 * Wf3rcustomizeContentsRecycleAdapter. A tap in that adapter reaches
 * mWf3rcustomizeContentsRecycleAdapterListener, which hands the tab and item positions to the
 * listener given in the constructor. Context, tab index, selection and listener come only from the
 * four-argument constructor, so a fragment made with the empty constructor shows no list.
 */
package com.samsung.android.gearoplugin.watchface.view.customize;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.watchface.ThirdWatchfaceCustomItem;
import com.samsung.android.hostmanager.watchface.ThirdWatchfaceCustomSelectionInfo;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;

public class Wf3rCustomCommonFragment extends BaseFragment {
    /**
     * Type codes returned by typeSelection and passed to the adapter; onViewCreated compares
     * against the literals 1, 2 and 3, which must keep matching these values.
     */
    private static final int VIEW_TYPE_COLOR = 2;
    private static final int VIEW_TYPE_ICON = 1;
    private static final int VIEW_TYPE_RADIO_BUTTON = 3;

    public interface Wf3rCustomCommonEventListener {
        void onCustomItemSelected(int tabPosition, int itemPosition);
    }

    private static final String TAG = Wf3rCustomCommonFragment.class.getSimpleName();

    private Context mContext = null;
    /**
     * Item sizes given to calculateSpanCount to size the icon grid and the color grid.
     */
    private int CLOCK_IMG_SIZE = 97;
    private int CLOCK_COLOR_SIZE = 67;

    /**
     * Index of this fragment's tab, handed to the adapter and reported back in item-selected
     * callbacks.
     */
    private int mPostion = -1;

    private ThirdWatchfaceCustomSelectionInfo mSelection;

    private Wf3rCustomCommonEventListener mWf3rCustomCommonEventListener;

    public Wf3rCustomCommonFragment() {
        WFLog.d(TAG, "Wf3rCustomCommonFragment");
    }

    /**
     * The selection must be non-null here, because its toString is called below.
     */
    public Wf3rCustomCommonFragment(Context context, int position, ThirdWatchfaceCustomSelectionInfo selection, Wf3rCustomCommonEventListener listener) {
        WFLog.d(TAG, "Wf3rCustomCommonFragment");
        this.mContext = context;
        this.mPostion = position;
        this.mSelection = selection;
        WFLog.d(TAG, "mSelection : " + this.mSelection.toString());
        this.mWf3rCustomCommonEventListener = listener;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WFLog.d(TAG, "onCreateView");
        View mRootView = inflater.inflate(R.layout.fragment_wf_3r_cusomize_common, null);
        return mRootView;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A missing or empty candidate list stops setup before any layout manager or adapter is
        // attached, leaving the list empty.
        if (this.mSelection == null || this.mSelection.getCandidates() == null || this.mSelection.getCandidates().isEmpty()) {
            WFLog.e(TAG, "onViewCreated fail!!   data null");
            return;
        }
        WFLog.d(TAG, "onViewCreated");
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.wf_3r_gridview);
        float recyclerViewWidth = WatchfaceUtils.getDisPlaySize(this.mContext);
        WFLog.d(TAG, this.mSelection.toString());
        int paddingSize = this.mContext.getResources().getDimensionPixelSize(R.dimen.watch_face_category_left_right_margin);
        // typeSelection also stores provider image paths on candidates, so it must run before the
        // adapter reads them.
        int type = typeSelection();

        if (type == 1) {
            int span = WatchfaceUtils.calculateSpanCount(this.mContext, this.CLOCK_IMG_SIZE);
            int i;
            Context context = this.mContext;
            // Icon grid columns: a width of 530 or more gives 4; otherwise the computed span is
            // used when below 4 and is capped at 3 otherwise. For example, a width of 480 with
            // span 5 gives 3 columns, and span 2 gives 2.
            if(recyclerViewWidth >= 530){
                i = 4;
            }else if (span < 4) {
                i = span;
            }else{
                i = 3;
            }

            mRecyclerView.setLayoutManager(new GridLayoutManager(context, i));
            mRecyclerView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);


        } else if (type == 2) {
            int span = WatchfaceUtils.calculateSpanCount(this.mContext, this.CLOCK_COLOR_SIZE);
            int i;
            Context context = this.mContext;
            // Color grid columns follow the same pattern with a cap of 4 and 5 for wide screens.
            // For example, a width of 480 with span 6 gives 4 columns, and span 3 gives 3.
            if(recyclerViewWidth >= 530){
                i = 5;
            }else if (span < 4){
                i = span;
            }else{
                i = 4;
            }
            mRecyclerView.setLayoutManager(new GridLayoutManager(context, i));
            mRecyclerView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);

        } else if(type == 3){
            // The radio-button list is one column and gets no padding, unlike both grids.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this.mContext));
        }
        mRecyclerView.setAdapter(new Wf3rcustomizeContentsRecycleAdapter(this.mContext, this.mPostion, type, this.mSelection, this.mWf3rcustomizeContentsRecycleAdapterListener));
    }

    /**
     * Relays the adapter's tab and item positions unchanged to the listener passed to the
     * constructor.
     */
    Wf3rcustomizeContentsRecycleAdapter.Wf3rcustomizeContentsRecycleAdapterListener mWf3rcustomizeContentsRecycleAdapterListener = new Wf3rcustomizeContentsRecycleAdapter.Wf3rcustomizeContentsRecycleAdapterListener() {
        public void onWFItemSelected(int tabPosistion, int item) {
            WFLog.d(TAG, "onWFItemSelected - tabPosition : " + tabPosistion + "     itemPosition : " + item);
            Wf3rCustomCommonFragment.this.mWf3rCustomCommonEventListener.onCustomItemSelected(tabPosistion, item);
        }
    };

    /**
     * Checks every candidate without stopping early, so each one whose provider image exists gets
     * its path set even after the type is already known. A non-empty icon string or an existing
     * image file counts as icon data, and a non-null color counts as color data.
     */
    private int typeSelection() {
        // icon or provider image present: icon grid; otherwise color: color grid; otherwise radio buttons
        boolean iconData = false, colorData = false;
        for (int i = 0; i < this.mSelection.getCandidates().size(); i++) {
            ThirdWatchfaceCustomItem item = (ThirdWatchfaceCustomItem) this.mSelection.getCandidates().get(i);
            if (item.getIcon() != null && item.getIcon().length() > 0) {
                iconData = true;
            }
            if(item.getID() != null){
                String id = item.getID();
                // The file name is the ID with each slash turned into an underscore, so the ID
                // "a/b" looks for third_provider_list/a_b.png under the device folder.
                String imgPath = WatchfaceUtils.getGMDeviceFolderFullPath(this.mContext) + "third_provider_list" + File.separator + id.replace("/","_") + ".png";
                WFLog.d(TAG,"typeSelection  id : "+id+"     imgPath : "+imgPath);
                File file = new File(imgPath);
                if(file.exists()){
                    item.setProviderImagePath(imgPath);
                    iconData = true;
                }
            }
            if(item.getColor() != null){
                colorData = true;
            }
        }

        WFLog.d(TAG,"typeSelection : iconData = "+iconData+"    colorData = "+colorData);
        // Icons win over colors: a list with one iconed item and many colored ones is shown as an
        // icon grid.
        if(iconData){
            return VIEW_TYPE_ICON;
        }else if(colorData){
            return VIEW_TYPE_COLOR;
        }else{
            return VIEW_TYPE_RADIO_BUTTON;
        }
    }

    public void onStart() {
        WFLog.d(TAG, "onStart");
        super.onStart();
    }

    public void onResume() {
        WFLog.d(TAG, "onResume");
        super.onResume();
    }

    public void onDestroy() {
        WFLog.d(TAG, "onDestroy");
        super.onDestroy();
    }
}
