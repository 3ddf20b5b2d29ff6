/*
 * Pairs a View contract and a Presenter contract for a featured-apps list. The presenter can retry
 * or be destroyed, and the view fills a list of items, clears it, or shows an error or download
 * state.
 */
package com.samsung.android.gearoplugin.activity.watchapps.featuredapps;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

import java.util.ArrayList;

public interface FeaturedInterface {
    interface View<T> extends BaseView<Presenter> {
        void setAdapter(ArrayList<T> apps);
        void clear();
        void setViewErrorCase(int error);
        void setViewDownloadCase();
    }

    interface Presenter extends BasePresenter {
        void retry();
        void onDestroy();

    }
}
