/*
 * Shows one store promotion banner as a card. onCreateView inflates the layout and starts in the
 * loading state. setAdapter then maps the wrapper's status to one of three views: a spinner, the
 * banner image or the error image. On success the first promotion's image is read from a local
 * file path and decoded into the image view, and tapping it routes by banner type to a list page,
 * a browser link or a product page. Tapping the error image re-requests promotions for this card's
 * id. onCreateView must run before the other methods, since it creates the views they all touch.
 */
package com.samsung.android.gearoplugin.cards.discover.contentfeed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.GalaxyApps;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCard;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardCollection;
import com.samsung.android.gearoplugin.cards.CardUtils;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.StoreBannerPromotion;
import com.samsung.android.hostmanager.aidl.StoreBannerPromotionWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StoreBannerCard extends GearCardCollection implements ContentFeed.View<StoreBannerPromotionWrapper>  {
    private static final String TAG = StoreBannerCard.class.getSimpleName();
    private static final String SAMSUNG_RENEWAL_OPEN_PRODUCT_DETAIL = "samsungapps://GearProductDetail/";
    private static final String SAMSUNG_RENEWAL_OPEN_PRODUCT_SET_LIST = "samsungapps://GearProductSetList/";
    private static final String BANNER_CARD_TYPE_LIST = "1";
    private static final String BANNER_CARD_TYPE_LINK = "2";
    /**
     * Card id, used in the card name and as the key when re-requesting promotions from
     * ContentFeedHelper.
     */
    private int mId;
    private int mPriority;
    private ImageView mBannerImageView;
    private Context mContext;
    private GearCard mCard;
    private RelativeLayout mProgressLayout;
    private RelativeLayout mErrorImageLayout;

    /**
     * Only stores values; no views exist until onCreateView runs.
     */
    public StoreBannerCard(int id, int priority) {
        mId = id;
        mPriority = priority;
    }

    @Override
    public Set<GearCard> onCreateView(Context context) {
        mContext = context;
        // The name is joined without a space, so id 5 gives "Store Banner Card5".
        mCard = new GearCard("Store Banner Card" + mId, mPriority);
        initCardView();
        // Returns a one-element set holding the card whose cardView initCardView has just filled.
        return new HashSet<GearCard>() {{
            add(mCard);
        }};
    }

    @Override
    public void setErrorCase(int errorType) {
        Log.d(TAG, "setErrorCase: errorCase:" + errorType);
        // Types 1 and 2 produce the same view; any other value leaves the views unchanged.
        switch (errorType) {
            case 1:
            case 2:
                mBannerImageView.setVisibility(View.GONE);
                mProgressLayout.setVisibility(View.GONE);
                mErrorImageLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setLoadingCase() {
        Log.d(TAG, "setLoadingCase: ");
        mBannerImageView.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);
        mErrorImageLayout.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(StoreBannerPromotionWrapper storeBannerPromotionWrapper) {
        Log.d(TAG, "setAdapter: ");
        if (storeBannerPromotionWrapper == null) {
            Log.d(TAG, "setAdapter: null wrapper! Setting error!");
            setErrorCase(2);
            return;
        }
        // Only status 0 with a non-null first promotion leads to an image. Status values outside 0
        // to 5 match no case and leave the current view as it is.
        switch (storeBannerPromotionWrapper.getStatus()) {
            case 0:
                List<StoreBannerPromotion> storeBannerPromotion = storeBannerPromotionWrapper.getmStoreBannerPromotion();
                // Only the first promotion is used; further entries in the list are ignored.
                if (storeBannerPromotion == null || storeBannerPromotion.isEmpty() || storeBannerPromotion.get(0) == null) {
                    Log.d(TAG, "setAdapter: no promotion found with success. Set error.");
                    setErrorCase(1);
                    return;
                }
                Log.d(TAG, "setAdapter: storeBannerPromotion: " + storeBannerPromotion.get(0));
                setBannerImage(storeBannerPromotion.get(0));
                break;

            case 1:
                setErrorCase(1);
                break;

            case 2:
            case 5:
                setErrorCase(2);
                break;

            case 3:
            case 4:
                setLoadingCase();
                break;
        }
    }

    private void initCardView() {
        // With a null root, no parent supplies layout params for the root element of
        // card_store_banner.
        View cardView = LayoutInflater.from(mContext).inflate(R.layout.card_store_banner, null);
        mCard.cardView = cardView;
        mErrorImageLayout = cardView.findViewById(R.id.err_image_layout);
        mBannerImageView = cardView.findViewById(R.id.bannerImageView);
        mBannerImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mProgressLayout = cardView.findViewById(R.id.progress_layout);
        ProgressBar loadingView = cardView.findViewById(R.id.progress_bar);
        // Tints the indeterminate spinner with the primary color.
        UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary), loadingView.getIndeterminateDrawable());
        // Retry path: when online it shows the spinner first, then asks ContentFeedHelper for
        // promotions for this card's id. When offline it only shows a toast and keeps the error
        // view.
        mErrorImageLayout.setOnClickListener((v) -> {
            if (CardUtils.isNetworkAvailable(mContext)) {
                Log.d(TAG, "initCardView: requesting for data again!");
                setLoadingCase();
                ContentFeedHelper.getInstance().getStoreBannerPromotions(mId);
            } else {
                CardUtils.showNoNetworkToast(mContext);
            }
        });
        // The card stays in the loading state until setAdapter is called.
        setLoadingCase();
    }

    private void setBannerImage(StoreBannerPromotion storeBannerPromotion) {
        Log.d(TAG, "setBannerImage: ");
        // The listener is attached before the file checks, so it is set even when the image then
        // fails and the error view is shown. The analytics event is logged on every tap, online or
        // not.
        mBannerImageView.setOnClickListener((v) -> {
            SALogUtil.insertSALog("195", 1957L, "DiscoverStoreBanner");
            if (CardUtils.isNetworkAvailable(mContext)) {
                openBannerUrl(storeBannerPromotion);
            } else {
                CardUtils.showNoNetworkToast(mContext);
            }
        });
        // The promotion's description becomes the accessibility text of the banner.
        mBannerImageView.setContentDescription(storeBannerPromotion.getmDescription());
        File storeBannerImageFile;
        try {
            // A null image path makes the File constructor throw NullPointerException, which the
            // catch below turns into error type 2, like a missing file.
            storeBannerImageFile = getStoreBannerImageFile(storeBannerPromotion);
            if (storeBannerImageFile == null || !storeBannerImageFile.exists()) {
                Log.d(TAG, "setBannerImage: Banner file not found!");
                setErrorCase(2);
                return;
            }
            Log.d(TAG, "setBannerImage: file found!");
            // try-with-resources closes the stream after decoding, whether decoding succeeds or
            // throws.
            try (FileInputStream bannerInputStream = new FileInputStream(storeBannerImageFile)) {
                Bitmap bitmap = BitmapFactory.decodeStream(bannerInputStream);
                mBannerImageView.setImageBitmap(bitmap);
                setImageCase();
            }

        } catch (Exception e) {
            // Any failure in locating, opening or decoding the file ends in error type 2.
            Log.d(TAG, "setBannerImage: Error: ", e);
            setErrorCase(2);
        }
    }

    private void openBannerUrl(StoreBannerPromotion mStoreBannerPromotion) {
        // The constant is on the left, so a null banner type falls to the final branch without an
        // exception. Example: type "1" opens the set list with getmProductID, type "2" opens
        // getmLinkUrl, and "3" or null opens the product detail page with getBannerGuid.
        if (BANNER_CARD_TYPE_LIST.equals(mStoreBannerPromotion.getmBannerType())) {
            // opens gear set list page
            new GalaxyApps(mContext, SAMSUNG_RENEWAL_OPEN_PRODUCT_SET_LIST, mStoreBannerPromotion.getmProductID());
        } else if (BANNER_CARD_TYPE_LINK.equals(mStoreBannerPromotion.getmBannerType())) {
            // opens url on browser
            if (mStoreBannerPromotion.getmLinkUrl() == null) {
                // A missing link URL shows the no-network toast and opens nothing.
                Log.e(TAG, "bannerLinkUrl is null");
                CardUtils.showNoNetworkToast(mContext);
                return;
            }
            // ACTION_VIEW lets the system pick whichever app handles the link's scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mStoreBannerPromotion.getmLinkUrl()));
            // NEW_TASK lets the browser start from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } else {
            // opens gear app item page
            new GalaxyApps(mContext, SAMSUNG_RENEWAL_OPEN_PRODUCT_DETAIL, mStoreBannerPromotion.getBannerGuid());
        }
    }

    /**
     * Together with setLoadingCase and setErrorCase types 1 and 2, leaves exactly one of the three
     * layouts visible.
     */
    private void setImageCase() {
        Log.d(TAG, "setImageCase: ");
        mBannerImageView.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.GONE);
        mErrorImageLayout.setVisibility(View.GONE);
    }

    /**
     * Wraps the promotion's image path in a File without checking it; setBannerImage tests whether
     * the file exists.
     */
    private File getStoreBannerImageFile(StoreBannerPromotion item) {
        File folder = new File(item.getmBannerImageFilePath());
        Log.d(TAG, "getStoreBannerImageFile: file: " + folder.getAbsolutePath());
        return folder;
    }

    /**
     * Notifies the card manager only when the value actually changes, so repeated calls with the
     * same visibility send no event.
     */
    public void setCardVisibility(int visibility) {
        Log.d(TAG, "setCardVisibility " + visibility);
        if (visibility != mCard.visibility) {
            mCard.visibility = visibility;
            getCardManager().changedVisibility(new HashSet<GearCard>() {{
                add(mCard);
            }});
        }
    }
}
