/*
 * Builds one page of the reorder screen. It reads its page number from the fragment arguments and
 * inflates the page layout. It then binds the page's CircleViewGroup to the parent ReorderActivity
 * and adds one image child per item on that page, taking the items from the ReorderManager
 * singleton. The parent uses getCircleViewGroup, dimView and showMaskSolid to drive the page
 * afterwards. onCreateView must have run before these calls, since it sets the view fields they
 * use.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

public class CircleListFragment extends Fragment {
    private static final String TAG = "Reorder:" + CircleListFragment.class.getSimpleName();

    private ReorderActivity activity;
    public static final String PAGE_NUMBER_KEY = "page_number_key";

    private CircleViewGroup circleViewGroup;
    private int pageNumber;
    private ReorderManager mDraggableManager;
    private ImageView imvGradientBg;
    private ImageView imvSolidMask;

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * The page number travels in the argument bundle rather than a field, so it is still there
     * when the framework recreates the fragment from its saved arguments.
     */
    public static CircleListFragment getInstance(int pageNumber) {
        CircleListFragment circleListFragment = new CircleListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_NUMBER_KEY, pageNumber);
        circleListFragment.setArguments(bundle);
        return circleListFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0; if there are no arguments at all, pageNumber keeps its
            // default of 0.
            pageNumber = bundle.getInt(PAGE_NUMBER_KEY, 0);
        }
        Log.i(TAG, "onCreateView, pageNumber = " + pageNumber);
        View fragmentView = inflater.inflate(R.layout.fragment_circle_list, null);

        // A parent that is not a ReorderActivity makes the cast throw; the host activity is then
        // finished and no view is returned.
        try {
            activity = ((ReorderActivity) getParentFragment());
        } catch (Exception e) {
            Log.i(TAG, "Fragment not bind with ReorderActivity, finish it");
            getActivity().finish();
            return null;
        }

        circleViewGroup = (CircleViewGroup) fragmentView.findViewById(R.id.circleListView);

        // The page number must be set before the child views are laid out, because CircleViewGroup
        // maps every slot to a global item index through it.
        circleViewGroup.setPageNumber(pageNumber);
        circleViewGroup.setActivity(activity);

        imvGradientBg = (ImageView) fragmentView.findViewById(R.id.imvGradientBg);
        imvSolidMask = (ImageView) fragmentView.findViewById(R.id.imvSolidMask);

        mDraggableManager = ReorderManager.getInstance(getContext());

        // The loop stops at whichever limit comes first: a full page of items, or the end of the
        // whole item list. This lets the last page hold fewer children than items per page.
        for (int i = 0; i < mDraggableManager.getItemsPerPage() &&
                mDraggableManager.getIndexInAllFromPage(pageNumber, i) < mDraggableManager.getSize(); i++) {
            View childView = LayoutInflater.from(getContext()).inflate(R.layout.item_circle_list, null);
            // Each child gets a generated id so that CircleViewGroup can refer to it when it sets
            // the accessibility traversal order.
            childView.setId(View.generateViewId());
            childView.setContentDescription(mDraggableManager.getContentDescription(pageNumber, i));
            circleViewGroup.addView(childView);

        }
        return fragmentView;
    }

    public CircleViewGroup getCircleViewGroup() {
        return circleViewGroup;
    }

    public void dimView(boolean dim) {
        circleViewGroup.dimView(dim);
    }

    public void showMaskSolid(float alpha) {
        imvSolidMask.setAlpha(alpha);
    }
}
