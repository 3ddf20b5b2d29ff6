/*
 * Lists the images of the current send inside SAGalleryTransferSendActivity, casting the host
 * activity to that type to reach its transfer service. The list comes from saved state when the
 * fragment is recreated and from the service otherwise. onResume calls onUpdatedImageList to
 * reload it from the service and redraw the adapter. Tapping an item opens an info dialog with the
 * image's title, extension and size.
 */
package com.samsung.accessory.goproviders.sagallery.fragment;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sagallery.SAGalleryTransferSendActivity;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;
import com.samsung.accessory.goproviders.sagallery.data.SAGalleryTransferringImageDataAdapter;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryTransferDialogUtility;

import java.util.ArrayList;
import java.util.List;

public class SAGalleryTransferringListFragment extends ListFragment {
    private static final String TAG = SAGalleryTransferringListFragment.class.getSimpleName();
    private Context mContext;
    private List<SAGalleryLocalImage> mImages;
    private SAGalleryTransferringImageDataAdapter mImageDataAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        mContext = getActivity();
        // Starts empty so the adapter gets a list when there is no saved state and the service is
        // not yet available.
        mImages = new ArrayList<SAGalleryLocalImage>();
        if (savedInstanceState != null) {
            Log.i(TAG, "onCreate savedinstancestate");
            // Uses the same key that onSaveInstanceState writes.
            mImages = savedInstanceState.getParcelableArrayList("sending_images_list");
        } else {
            if(getActivity()!=null&&((SAGalleryTransferSendActivity)getActivity()).getFTServie()!=null)
                mImages = ((SAGalleryTransferSendActivity)getActivity()).getFTServie().getImagesList();
        }
        mImageDataAdapter = new SAGalleryTransferringImageDataAdapter(mContext, R.layout.gallery_transfer_image_list_item, mImages);
        setListAdapter(mImageDataAdapter);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast needs mImages to be an ArrayList, as the one created in onCreate is.
        outState.putParcelableArrayList("sending_images_list",
                (ArrayList<SAGalleryLocalImage>) mImages);
    }

    /**
     * Update image list when list item changes happen.
     */
    public void onUpdatedImageList() {
        // When there is no activity or service, the current list is kept and the adapter is still
        // refreshed with it.
        if(getActivity()!=null&&((SAGalleryTransferSendActivity)getActivity()).getFTServie()!=null)
        mImages = ((SAGalleryTransferSendActivity)getActivity()).getFTServie().getImagesList();
        mImageDataAdapter.updateImages(mImages);
        mImageDataAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        getListView().setOnItemClickListener(mItemClickListener);
        ((SAGalleryTransferSendActivity)getActivity()).showFileListTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        onUpdatedImageList();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    private AdapterView.OnItemClickListener mItemClickListener =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SAGalleryLocalImage item = (SAGalleryLocalImage)(parent.getAdapter()).getItem(position);
            if (item !=null) {
                // Takes the text after the last dot as the extension, so "IMG_01.jpg" gives "jpg",
                // shown as "JPG"; a title with no dot has lastIndexOf -1, so the whole title is
                // used.
                String str = item.title.substring(item.title.lastIndexOf(".") + 1, item.title.length());
                SAGalleryTransferDialogUtility.getInstance().showImageInfoDialog(getActivity(), item.title
                    , str.toUpperCase(), item.size);
            }
        }
    };
}
