/*
 * Supplies a ViewPager with banner pages that repeat endlessly: getCount reports Integer.MAX_VALUE
 * and instantiateItem folds each page position onto the banner list. Each page is an inflated
 * layout whose image is decoded from the banner's local file and whose tap opens the banner's deep
 * link through onBannerClick. The inflated view is the page key, which isViewFromObject compares
 * by identity and destroyItem removes. Two preference strings read at construction are used only
 * to describe a failed tap in the log.
 */
package com.samsung.android.gearoplugin.cards.discover.bigbanner;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BigStyleBannerAdapter extends PagerAdapter {
    private static final String TAG = BigStyleBannerAdapter.class.getSimpleName();
    /**
     * Prefix of each page's tag; the unfolded position is appended, so page 7 is tagged
     * BIG_BANNER_IMAGE_VIEW7 even when it shows item 1.
     */
    public static final String BIG_BANNER_IMAGE_VIEW = "BIG_BANNER_IMAGE_VIEW";
    private List<BigBannerData> mBigBannerData;
    private Context mContext;
    /**
     * Read once in the constructor and used only in the log line for a banner without a link.
     */
    private String url;
    private String reqBody;

    BigStyleBannerAdapter(Context context, List<BigBannerData> data) {
        mContext = context;
        // The copy shields pages from later changes to the caller's list. An empty list makes the
        // fold in instantiateItem divide by zero, so the list must hold at least one banner.
        mBigBannerData = new ArrayList<>(data);
        url = HostManagerUtils.getPrefString(mContext, HostManagerUtils.getModelSpecificPrefName(mContext, "big_banner_card_pref"), "country_url", "");
        reqBody = HostManagerUtils.getPrefString(mContext, HostManagerUtils.getModelSpecificPrefName(mContext, "big_banner_card_pref"), "req_body", "");
    }

    @Override
    public int getCount() {
        // Reporting the largest int makes the pager look unbounded; the fold in instantiateItem
        // maps every page back onto the list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            Log.e(TAG, "layoutInflater is null. so return.");
            return null;
        }

        View view = layoutInflater.inflate(R.layout.item_big_style_banner_image, container, false);
        if (view == null) {
            Log.e(TAG, "banner image layout is null. so return.");
            return null;
        }

        // The tag is set before the fold, so it carries the raw page position.
        view.setTag(BIG_BANNER_IMAGE_VIEW + position);

        ImageView bannerImageView = view.findViewById(R.id.bannerImageView);
        bannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // The page position folds onto the list. Example: with three banners, page 7 shows item 1.
        position = position % mBigBannerData.size();

        final BigBannerData data = mBigBannerData.get(position);
        FileInputStream fis = null;
        try {
            // A missing file is logged and leaves the image as inflated; a file BitmapFactory
            // cannot decode yields null, which clears the image. The finally block closes the
            // stream on both paths.
            fis = new FileInputStream(data.getmFilePath());
            bannerImageView.setImageBitmap(BitmapFactory.decodeStream(fis));
        } catch (FileNotFoundException e) {
            Log.d(TAG, "instantiateItem: Error while setting bitmap: ", e);
        }
        finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Log.d(TAG, "instantiateItem: Error while closing fis: ", e);
                }
            }
        }

        String description = data.getDescription();
        // An empty description falls back to a fixed label so the image still has accessibility
        // text.
        if (TextUtils.isEmpty(description)) {
            bannerImageView.setContentDescription("Banner Image");
        } else {
            bannerImageView.setContentDescription(description);
        }
        // The listener captures this banner's data, so a tap opens the item that is shown even
        // though many pages fold onto it.
        bannerImageView.setOnClickListener(v -> onBannerClick(data));
        container.addView(view);

        return view;
    }

    /**
     * Logs the tap through SALogUtil before any check, so the event is recorded even when nothing
     * opens. A missing network and a missing link both end with the same no-network toast; only
     * the missing link also writes the stored url and request body to the log.
     */
    private void onBannerClick(BigBannerData data) {
        SALogUtil.insertSALog("195", 1950L, "DiscoverStoreBanner");
        if (mContext == null) {
            Log.e(TAG, "context is null");
            return;
        }
        String bannerLinkUrl = data.getDeepLinkUrl();
        if (!CardUtils.isNetworkAvailable(mContext)) {
            CardUtils.showNoNetworkToast(mContext);
            return;
        }
        if (TextUtils.isEmpty(bannerLinkUrl)) {
            Log.e(TAG, "bannerLinkUrl is null for url: " + url +
                    ", body: " + reqBody);

            CardUtils.showNoNetworkToast(mContext);
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLinkUrl));
        // NEW_TASK is needed to start an activity from a context that is not an Activity, which
        // mContext may be.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the inflated layout's root to be a LinearLayout; any other root would
        // throw ClassCastException here.
        container.removeView((LinearLayout) object);
    }
}
