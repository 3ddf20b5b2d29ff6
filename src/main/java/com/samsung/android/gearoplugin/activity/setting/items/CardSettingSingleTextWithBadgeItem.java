/*
 * A horizontal list row that inflates a layout holding a scrolling title text and a badge count
 * text, configured from XML attributes for title, background shape and start padding. Every
 * constructor passes its context and attrs to init, which copies the attribute values into locals,
 * recycles the TypedArray, inflates the children into this layout, then applies sizing, padding
 * and background. After construction callers swap the title and badge text by string resource id
 * and show or hide the badge. setEnabled recolors both texts and re-installs accessibility
 * delegates on them through setAccessibilityStatus.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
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

public class CardSettingSingleTextWithBadgeItem extends LinearLayout {
    /**
     * Both views exist only after init has inflated the layout, so every public method here
     * depends on construction having finished.
     */
    private TextView mText, mBadgeText;

    public CardSettingSingleTextWithBadgeItem(Context context) {
        super(context);
        init(context, null);
    }

    public CardSettingSingleTextWithBadgeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CardSettingSingleTextWithBadgeItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Styled attributes are resolved against the theme with no default style; from the
        // one-argument constructor attrs is null, so every value below falls back to its default.
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PluginCustomsAttributes, 0, 0);
        // -1 marks a missing list_type; setBackgroundWithRoundedCorner has no case for it and
        // leaves the background unchanged.
        int backgroundShape = -1;
        int LeftPadding = 0;
        String text = null;
        try {
            text = attributes.getString(R.styleable.PluginCustomsAttributes_text);
            backgroundShape = attributes.getInt(R.styleable.PluginCustomsAttributes_list_type, -1);
            // Without gap_left in XML, the start padding falls back to the gap_left dimension
            // resource.
            LeftPadding = attributes.getDimensionPixelSize(R.styleable.PluginCustomsAttributes_gap_left,
                    getResources().getDimensionPixelSize(R.dimen.gap_left));
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws, which is why
            // every value is copied into a local before this point.
            attributes.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated children become children of this row, so the
        // findViewById calls below search this view.
        inflater.inflate(R.layout.card_settings_items_single_text_w_badgeitem, this, true);
        mText = (TextView) findViewById(R.id.text);
        mBadgeText = (TextView) findViewById(R.id.badgecount);
        mText.setText(text);
        // A marquee only scrolls while its TextView is selected; with a repeat limit of -1 it
        // scrolls indefinitely, and selecting it here starts the scroll without needing focus.
        mText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mText.setMarqueeRepeatLimit(-1);
        mText.setFocusable(true);
        mText.setSelected(true);
        setSelected(true);
        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_1_line_list_item_height));
        setOrientation(HORIZONTAL);
        // Only the start padding comes from XML; the top, right and bottom padding always come
        // from fixed dimension resources.
        setPadding(LeftPadding,
                getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding),
                getResources().getDimensionPixelSize(R.dimen.gap_right),
                getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
        setBackgroundWithRoundedCorner(backgroundShape);
    }

    public void setText(int txtStringId) {
        mText.setText(txtStringId);
    }


    /**
     * Takes a string resource id, not the count itself.
     */
    public void setbadgeText(int txtStringId) {
        mBadgeText.setText(txtStringId);
    }

    public void showbadge(boolean flag) {
       // GONE rather than INVISIBLE, so a hidden badge gives its space back to the title.
       mBadgeText.setVisibility(flag? VISIBLE:GONE);
    }

    @Override
    public void setEnabled(boolean v) {
        Log.i("SettingSingleTextWithBadgeItem", "enable " + v);
        // Focusable and clickable follow the enabled flag, so a disabled row neither takes focus
        // nor reacts to clicks; the badge turns opaque white when enabled and both texts take the
        // disabled color otherwise.
        super.setEnabled(v);
        super.setFocusable(v);
        super.setClickable(v);

        mText.setTextColor(getResources().getColor(v ? R.color.normal_text_color : R.color.list_text_disabled));
        mBadgeText.setTextColor(getResources().getColor(v ? R.color.opaque_white : R.color.list_text_disabled));
        setAccessibilityStatus(v);
    }

    /**
     * Each call installs new delegates that capture enable and replace any earlier ones; the
     * importance is set on the host only when accessibility node info is next built for it, not at
     * the time of this call.
     */
    public void setAccessibilityStatus(final boolean enable) {
         ViewCompat.setAccessibilityDelegate(mText, new AccessibilityDelegateCompat() {
             @Override
             public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                 super.onInitializeAccessibilityNodeInfo(host, info);
                 if (enable) {
                     host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                 } else {
                     host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                 }
             }
         });
        ViewCompat.setAccessibilityDelegate(mBadgeText, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (enable) {
                    host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                } else {
                    host.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                }
            }
        });
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    /**
     * Maps list_type values to backgrounds: 0 plain ripple, 1 rounded top corners, 2 rounded
     * bottom corners, 3 all corners rounded; any other value keeps the current background.
     */
    public void setBackgroundWithRoundedCorner(int shape) {
        switch (shape) {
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
