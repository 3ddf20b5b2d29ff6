package com.samsung.android.gearoplugin.watchface.presentation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

/**
 * The watch-face hub that WatchFaceMainActivity shows: the idle face's preview, the installed faces and the
 * category lists, one under the other. The three fragments share the activity's view models.
 */
public class WatchFaceRootFragment extends Fragment {
    private static final String TAG = WatchFaceRootFragment.class.getSimpleName();

    public static WatchFaceRootFragment newInstance() {
        return new WatchFaceRootFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WFLog.i(TAG, "onCreateView()");
        return inflater.inflate(R.layout.fragment_watchface_root, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentById(R.id.watchFacePreviewContainer) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.watchFacePreviewContainer, new WatchFacePreviewFragment())
                    .replace(R.id.watchFaceListContainer, new WatchFaceListFragment())
                    .replace(R.id.watchFaceCategoryListContainer, new WatchFaceCategoryListFragment())
                    .commit();
        }
    }
}
