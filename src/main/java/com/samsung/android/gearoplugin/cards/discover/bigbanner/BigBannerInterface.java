package com.samsung.android.gearoplugin.cards.discover.bigbanner;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

import java.util.List;

/**
 * The big-banner card and the presenter that fetches its banners.
 */
public interface BigBannerInterface {
    interface View extends BaseView<Presenter> {
        void setAdapter(List<BigBannerData> bigBannerData);

        void setViewNetworkErrorCase();

        void setViewDisableCase();
    }

    interface Presenter extends BasePresenter {
    }
}
