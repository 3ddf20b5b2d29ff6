package com.samsung.android.gearoplugin.activity.pm.peppermint.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.samsung.android.gearoplugin.activity.pm.peppermint.IPpmtContents;
import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;

/**
 * Pages of the notices (PepperMint) card, one a content. With more than one content the pager
 * runs round: it has many virtual pages (the card starts in the middle) and page i shows content
 * i modulo the count. A single content is one page.
 */
public class PpmtViewPagerAdapter extends FragmentStatePagerAdapter {
    private static final int LOOPS = 2000;
    private final ArrayList<IPpmtContents> mList;

    public PpmtViewPagerAdapter(FragmentManager fm, ArrayList<IPpmtContents> list) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return PpmtPageFragment.newInstance(mList.get(position % mList.size()));
    }

    @Override
    public int getCount() {
        if (mList == null || mList.isEmpty()) {
            return 0;
        }
        return mList.size() == 1 ? 1 : mList.size() * LOOPS;
    }

    /** One notice: its title and text; a tap opens its first link. */
    public static class PpmtPageFragment extends Fragment {
        private static final String TAG = "PpmtPageFragment";
        private static final String ARG_CONTENT = "content";

        static PpmtPageFragment newInstance(IPpmtContents content) {
            PpmtPageFragment fragment = new PpmtPageFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARG_CONTENT, content);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final IPpmtContents content = (IPpmtContents) getArguments().getSerializable(ARG_CONTENT);
            LinearLayout page = new LinearLayout(inflater.getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(inflater.getContext());
            title.setText(content.getContentTitle());
            TextView text = new TextView(inflater.getContext());
            text.setText(content.getContentText());
            page.addView(title);
            page.addView(text);
            final String[] urls = content.getUrl();
            if (urls != null && urls.length > 0 && urls[0] != null) {
                page.setOnClickListener(v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urls[0]));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "no app for " + urls[0]);
                    }
                });
            }
            return page;
        }
    }
}
