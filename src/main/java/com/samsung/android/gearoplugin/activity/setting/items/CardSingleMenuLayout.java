/*
 * A clickable settings menu row on ConstraintLayout with an icon, a title, a sub description and a
 * badge. The constructors chain down to the four-argument one, which reads icon, title, subtext
 * and subtext visibility from XML, inflates settings_item_layout into this view and fills the
 * children from those values. Afterwards the setters replace title, subtext and icon, and set
 * badge visibility.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.gearoplugin.R;

public class CardSingleMenuLayout extends ConstraintLayout {
    public static final String TAG = "CardSingleMenuLayout";
    private ImageView mIconImageView;
    private TextView mTitleView;
    private TextView mSubTextView;
    private TextView mBadgeTextView;

    public CardSingleMenuLayout(Context context) {
        this(context, null);
    }

    public CardSingleMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardSingleMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CardSingleMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Drawable mMenuIcon = null;
        String mTitle = "";
        String mSubText = "";
        // The INVISIBLE start value only survives if a read throws before subtext_visibility is
        // reached; a missing attribute yields VISIBLE.
        int isSubTextVisible = View.INVISIBLE;
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PluginCustomsAttributes, 0, 0);
        try {
            mMenuIcon = attributes.getDrawable(R.styleable.PluginCustomsAttributes_menu_icon);
            mTitle = attributes.getString(R.styleable.PluginCustomsAttributes_text);
            mSubText = attributes.getString(R.styleable.PluginCustomsAttributes_subtext);
            // The value goes straight to setVisibility, so the XML value must be one of View's
            // visibility constants (0 visible, 4 invisible, 8 gone).
            isSubTextVisible = attributes.getInt(R.styleable.PluginCustomsAttributes_subtext_visibility, View.VISIBLE);
            setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            attributes.recycle();
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.settings_item_layout, this, true);
        mIconImageView = (ImageView) findViewById(R.id.settings_item_icon);
        // The XML icon becomes the ImageView's background, while setIcon sets the image drawable,
        // a separate layer drawn above the background.
        mIconImageView.setBackground(mMenuIcon);
        mTitleView = (TextView) findViewById(R.id.settings_item_title);
        mTitleView.setText(mTitle);
        mSubTextView = (TextView) findViewById(R.id.settings_item_sub_desc);
        mSubTextView.setText(mSubText);
        mSubTextView.setVisibility(isSubTextVisible);
        mBadgeTextView = (TextView) findViewById(R.id.badgecount);
        // This runs after the background set inside the try, so this ripple is the background the
        // row ends with.
        setBackground(this.getResources().getDrawable(R.drawable.watch_settings_list_ripple_effect));
        setClickable(true);
        setFocusable(true);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }
    public void setSubText(String subtext) {
        mSubTextView.setText(subtext);
    }
    public void setIcon(Drawable icon) { mIconImageView.setImageDrawable(icon); }
    /**
     * Expects a View visibility constant such as VISIBLE or GONE.
     */
    public void setBadgeVisibility(int flag) { mBadgeTextView.setVisibility(flag); }
}
