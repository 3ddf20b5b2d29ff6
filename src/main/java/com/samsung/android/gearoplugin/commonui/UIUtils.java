/*
 * Collects static view helpers: colour-filtering a drawable, sizing a ListView to the summed
 * height of its items, converting between dp and px, comparing a platform UI version property
 * against a requested year and letter, reading uiMode flags and screen size, and narrowing views
 * on wide screens. The width helpers read the screen width in dp, pick a fraction by size band,
 * convert the full width to px and pass both to setWidthPercentage, which writes the product into
 * the view's existing layout params. measureWidthMargin uses the same bands as setProperWidth but
 * returns the matching side margin instead.
 */
package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.util.Log;

public class UIUtils {
    /**
     * Return codes of compareSamsungUIConceptVersion; HIGH means the device's version is newer
     * than the one asked about.
     */
    public static int PLATFORM_UI_VER_HIGH = 1;
    public static int PLATFORM_UI_VER_INVALID = -2;
    public static int PLATFORM_UI_VER_LOW = -1;
    public static int PLATFORM_UI_VER_SAME = 0;
    private static final String TAG = "UIUtils";

    public static void setColorFilter(int color, Drawable drawable) {
        if (drawable != null) {
            // Replaces the drawable's RGB with the given colour and keeps its alpha
            float[] matrix1 = new float[]{0.0f, 0.0f, 0.0f, 0.0f, (float) ((16711680 & color) / 65535), 0.0f, 0.0f, 0.0f, 0.0f, (float) ((65280 & color) / 255), 0.0f, 0.0f, 0.0f, 0.0f, (float) (color & 255), 0.0f, 0.0f, 0.0f, 1.0f, 0.0f};
            drawable.setColorFilter(new ColorMatrixColorFilter(matrix1));
        }
    }

    public static boolean setListViewHeightBasedOnItems(ListView listView, int itemCount) {
        boolean isSetHeight = false;
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            // Caps the measured items at the adapter's count; for example 5 items, a limit of 3,
            // each item 48 px tall and a 1 px divider give 144 + 2 = 146 px.
            itemCount = Math.min(listAdapter.getCount(), itemCount);
            int totalItemsHeight = 0;
            for (int i = 0; i < itemCount; i++) {
                // Each item is built fresh with no convertView and measured with unspecified
                // specs, so it reports its natural size.
                View item = listAdapter.getView(i, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }
            isSetHeight = true;
            int totalDividedHeight = listView.getDividerHeight() * Math.max(0, itemCount - 1);
            ViewGroup.LayoutParams listViewParams = listView.getLayoutParams();
            listViewParams.height = totalItemsHeight + totalDividedHeight;
            listView.setLayoutParams(listViewParams);
            listView.requestLayout();
        }
        // False only when there is no adapter, in which case the height is left unchanged.
        return isSetHeight;
    }

    public static int convertDpToPx(Context context, int dp) {
        // The cast truncates, so 10 dp at density 2.625 becomes 26 px, not 26.25.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, context.getResources().getDisplayMetrics());
        Log.d(TAG, "convertDpToPx() dp:" + dp + " px:" + px);
        return px;
    }

    public static int convertPxToDp(Context context, int px) {
        // Adds 0.5 before the cast to round; at 480 dpi the factor is 3, so 100 px gives 33.83,
        // which becomes 33 dp.
        return (int) ((((float) px) / (((float) context.getResources().getDisplayMetrics().densityDpi) / 160.0f)) + 0.5f);
    }

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            // Integer.MIN_VALUE is the AT_MOST mode, so items may be as wide as the list but no
            // wider; a list not yet laid out has width 0.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), Integer.MIN_VALUE);
            int i;
            View listItem;
            if (Build.VERSION.SDK_INT <= 18) {
                for (i = 0; i < listAdapter.getCount(); i++) {
                    listItem = listAdapter.getView(i, null, listView);
                    if (listItem != null) {
                        // On API 18 and lower each item is given LayoutParams built from its
                        // current size before it is measured.
                        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(listItem.getWidth(), listItem.getHeight());
                        listItem.setLayoutParams(layoutParam);
                        listItem.measure(desiredWidth, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                }
            } else {
                for (i = 0; i < listAdapter.getCount(); i++) {
                    listItem = listAdapter.getView(i, null, listView);
                    if (listItem != null) {
                        listItem.measure(desiredWidth, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                }
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Dividers sit only between items, so n items add n - 1 dividers; an empty adapter is
            // clamped to 0 and gives a height of 0.
            params.height = Math.max(0, listAdapter.getCount() - 1) * listView.getDividerHeight();
            params.height += totalHeight;
            Log.d(TAG, "setListViewHeightBasedOnChildren() calculated height : " + params.height);
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    public static int compareSamsungUIConceptVersion(int year, String uiVer) {
        // An absent property yields the empty default and so INVALID.
        String curSamsungUIConceptVer = SystemProperties.get("ro.build.scafe.version", "");
        if (TextUtils.isEmpty(curSamsungUIConceptVer)) {
            return PLATFORM_UI_VER_INVALID;
        }
        Log.d(TAG, "Samsung Platform UI Version : " + curSamsungUIConceptVer);
        try {
            // The first four characters are the year and the rest the letter code; for "2021b"
            // with year 2021 and uiVer "a", the years match and 'b' > 'a' returns HIGH.
            int curYear = Integer.parseInt(curSamsungUIConceptVer.substring(0, 4));
            String curVer = curSamsungUIConceptVer.substring(4);
            Log.d(TAG, "yearCode : " + curYear + " verCode : " + curVer);
            if (curYear < year) {
                return PLATFORM_UI_VER_LOW;
            }
            if (curYear > year) {
                return PLATFORM_UI_VER_HIGH;
            }
            // Only the first letter of each side is compared, after lower-casing, so any later
            // characters are ignored.
            char curVerCode = curVer.toLowerCase().charAt(0);
            char argVerCode = uiVer.toLowerCase().charAt(0);
            if (curVerCode < argVerCode) {
                return PLATFORM_UI_VER_LOW;
            }
            if (curVerCode > argVerCode) {
                return PLATFORM_UI_VER_HIGH;
            }
            return PLATFORM_UI_VER_SAME;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "problem happens parsing UI version code");
            return PLATFORM_UI_VER_INVALID;
        }
    }

    public static boolean isDarkMode(Context context) {
        // Only the masked bits of uiMode are compared, so other mode flags do not change the
        // result.
        return (context.getResources().getConfiguration().uiMode & 48) == 32;
    }

    public static int getWidth(Context activity) {
        // The value is in dp, not px; callers convert it before sizing views.
        return activity.getResources().getConfiguration().screenWidthDp;
    }

    public static int getHeight(Context activity) {
        return activity.getResources().getConfiguration().screenHeightDp;
    }

    public static void setProperWidth(Context context, View view) {
        int width = getWidth(context);
        android.util.Log.i(TAG, "setProperWidth width: " + width);
        // For example, a 1000 dp wide screen at density 2 is 2000 px, and the 0.75 band sets the
        // view to 1500 px.
        if (width >= 1920) {
            setWidthPercentage(view, convertDpToPx(context, width), 0.5d);
        } else if (width >= 960) {
            setWidthPercentage(view, convertDpToPx(context, width), 0.75d);
        } else if (width >= 589) {
            // Between 589 and 959 dp, a screen under 411 dp tall leaves the width untouched,
            // whereas anything narrower than 589 dp is set to the full width.
            if (getHeight(context) >= 411) {
                setWidthPercentage(view, convertDpToPx(context, width), 0.9d);
            }
        } else {
            setWidthPercentage(view, convertDpToPx(context, width), 1.0d);
        }
    }

    public static void setProperWidthForDeviceBar(Context context, View view) {
        int width = getWidth(context);
        android.util.Log.d(TAG, "setProperWidthForDeviceBar width: " + width);
        // Views on narrow or short screens keep their current width.
        if (width >= 589 && getHeight(context) >= 411) {
            setWidthPercentage(view, convertDpToPx(context, width), 0.5d);
        }
    }

    public static void setProperWidthForDrawer(Context context, View view) {
        int width = getWidth(context);
        android.util.Log.i(TAG, "setProperWidthForDrawer width: " + width);
        // The drawer bands differ from setProperWidth: they break at 600 and 480 dp, and no height
        // check applies.
        if (width >= 1920) {
            setWidthPercentage(view, convertDpToPx(context, width), 0.22d);
        } else if (width >= 960) {
            setWidthPercentage(view, convertDpToPx(context, width), 0.2734d);
        } else if (width >= 600) {
            setWidthPercentage(view, convertDpToPx(context, width), 0.4d);
        } else if (width >= 480) {
            setWidthPercentage(view, convertDpToPx(context, width), 0.5983d);
        } else {
            setWidthPercentage(view, convertDpToPx(context, width), 0.844d);
        }
    }

    public static void setWidthPercentage(View view, int width, double percentage) {
        // Changes the existing params in place and truncates; nothing here requests layout, so the
        // new width shows on the next layout pass.
        view.getLayoutParams().width = (int) (((double) width) * percentage);
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).getRecycledViewPool().clear();
        }
    }

    public static int measureWidthMargin(Context context) {
        int screenDpWidth = context.getResources().getConfiguration().screenWidthDp;
        int screenDpHeight = context.getResources().getConfiguration().screenHeightDp;
        int marginPercent = 0;
        if (screenDpWidth >= 1920) {
            marginPercent = 50;
        } else if (screenDpWidth >= 960) {
            marginPercent = 75;
        } else if (screenDpWidth >= 589 && screenDpHeight >= 411) {
            marginPercent = 90;
        }
        if (marginPercent > 0) {
            // For 1000 dp the 75 band gives (1000 - 750) / 2 = 125 dp per side, with integer
            // division, before conversion to px.
            return convertDpToPx(context, (screenDpWidth - ((screenDpWidth * marginPercent) / 100)) / 2);
        }
        // Screens outside every band get no margin, which matches the full width that
        // setProperWidth gives below 589 dp.
        return 0;
    }
}
