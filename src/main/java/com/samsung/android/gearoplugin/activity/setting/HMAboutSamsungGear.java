package com.samsung.android.gearoplugin.activity.setting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.service.Util.ApkUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * About the companion app: the name and version of this plug-in and of the host app that loads
 * it; a row opens that package's app settings (PluginInfoListAdapter).
 */
public class HMAboutSamsungGear extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        ArrayList<String> packages = new ArrayList<>();
        packages.add(context.getPackageName());
        try {
            context.getPackageManager().getPackageInfo(ApkUtils.HOSTMANAGER_PACKAGE, 0);
            packages.add(ApkUtils.HOSTMANAGER_PACKAGE);
        } catch (PackageManager.NameNotFoundException e) {
            // the host app is not installed: only the plug-in is listed
        }
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new PluginInfoListAdapter(context, packages));
        return list;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.about_wearable_app));
    }
}
