/*
 * A horizontal settings row holding a text label and a badge count, both taken from an inflated
 * layout. init reads the label, list type and start padding from PluginCustomsAttributes and
 * inflates the child views into this layout. It then sets focus, gravity, height, padding and a
 * ripple background. setEnabled recolours both children, ties focus and click state to the flag,
 * and calls setAccessibilityStatus to decide whether the children are exposed to accessibility
 * services. The child fields are assigned in init, which each constructor calls before any setter
 * can run.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

/**
 * A settings row with a text label and a badge count, inflated into this horizontal LinearLayout.
 */
public class SettingSingleTextWithBadgeItem extends LinearLayout {
    /**
     * The badge count view. showbadge shows or hides it, and setEnabled gives it its own enabled
     * colour.
     */
    private TextView mBadgeText;
    private TextView mText;

    public SettingSingleTextWithBadgeItem(Context context) {
        super(context);
        init(context, null);
    }

    public SettingSingleTextWithBadgeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingSingleTextWithBadgeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * With the one-argument constructor attrs is null, so only theme values can be read and the
     * fallbacks below apply otherwise.
     */
    private void init(Context context, AttributeSet attrs) {
        String strText;
        int type, start;
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            strText = attributes.getString(R.styleable.PluginCustomsAttributes_text);
            type = attributes.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
            // Styleable index 12 is read as a raw number for the start padding and falls back to
            // gap_left.
            start = attributes.getDimensionPixelSize(
                    12,
                    getResources().getDimensionPixelSize(R.dimen.gap_left));
        } finally {
            attributes.recycle();
        }

        ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.settings_items_single_text_w_badgeitem, this, true);

        // The inflate call attaches the layout's views to this row, so these lookups must come
        // after it.
        mText = findViewById(R.id.text);
        mBadgeText = findViewById(R.id.badgecount);
        // A null label from a missing text attribute leaves the TextView empty.
        mText.setText(strText);

        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_1_line_list_item_height));
        setOrientation(HORIZONTAL);
        // The padding is absolute. Only the start value comes from attributes, and it is applied
        // to the left side; right, top and bottom come from dimension resources.
        setPadding(
                start, getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding),
                getResources().getDimensionPixelSize(R.dimen.gap_right),
                getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));

        // A missing list_type gives -1, which keeps the existing background.
        setBackgroundWithRoundedCorner(type);
    }

    public void setText(int resId) {
        mText.setText(resId);
    }

    /**
     * Takes a string resource id, so the badge shows resource text rather than a raw number.
     */
    public void setbadgeText(int resId) {
        mBadgeText.setText(resId);
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden badge gives its space back to the label.
     */
    public void showbadge(boolean enable) {
        mBadgeText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setEnabled(boolean enabled) {
        Log.i("SettingSingleTextWithBadgeItem", "enable " + enabled);
        super.setEnabled(enabled);
        super.setFocusable(enabled);
        super.setClickable(enabled);
        mText.setTextColor(
                enabled ? getResources().getColor(R.color.normal_text_color) :
                               getResources().getColor(R.color.list_text_disabled));
        // While enabled, the badge uses opaque_white instead of the label's normal text colour.
        // Both children share the disabled colour.
        mBadgeText.setTextColor(
                enabled ? getResources().getColor(R.color.opaque_white) :
                               getResources().getColor(R.color.list_text_disabled));
        setAccessibilityStatus(enabled);
    }

    /**
     * Installs new delegates on both children on each call, replacing earlier ones. The captured
     * flag sets importantForAccessibility whenever node info is built, so enabled children are
     * reported and disabled ones are hidden from accessibility services.
     */
    public void setAccessibilityStatus(final boolean enabled) {
        ViewCompat.setAccessibilityDelegate(mText, new AccessibilityDelegateCompat() {
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (enabled) {
                    host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    return;
                }
                host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        });
        ViewCompat.setAccessibilityDelegate(mBadgeText, new AccessibilityDelegateCompat() {
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (enabled) {
                    host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    return;
                }
                host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
        });
    }

    public void setTextColor(int resId) {
        mText.setTextColor(resId);
    }

    /**
     * Uses the same mapping as the other rows: 0 plain, 1 top rounded, 2 bottom rounded, 3 all
     * rounded. Unmatched types fall through the switch and leave the background as it is.
     */
    public void setBackgroundWithRoundedCorner(int type) {
        switch (type) {
            case 0:
                setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
                break;
            case 1:
                setBackground(getResources().getDrawable(R.drawable.top_round_corner_ripple_effect));
                break;
            case 2:
                setBackground(getResources().getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                break;
            case 3:
                setBackground(getResources().getDrawable(R.drawable.rounded_corner_ripple_effect));
                break;
        }
    }
}
