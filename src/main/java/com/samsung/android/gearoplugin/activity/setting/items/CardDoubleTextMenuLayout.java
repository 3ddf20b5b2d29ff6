/*
 * Clickable settings row with an icon, a title and a subtext, configured from
 * PluginCustomsAttributes in XML. Every constructor chains to the four-argument one. That
 * constructor reads the icon, texts and subtext visibility, inflates
 * settings_double_text_item_layout into this view and binds the child views. setTitle, setSubText
 * and setIcon change the content afterwards.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.samsung.android.gearoplugin.R;

public class CardDoubleTextMenuLayout extends ConstraintLayout {

    public static final String TAG = CardSingleMenuLayout.class.getSimpleName();
    private ImageView mIconImageView;
    private TextView mTitleView;
    private TextView mSubTextView;

    public CardDoubleTextMenuLayout(Context context) {
        this(context, null);
    }

    public CardDoubleTextMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardDoubleTextMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CardDoubleTextMenuLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        String text = "";
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PluginCustomsAttributes, 0, 0);
        // INVISIBLE is only a fallback for when reading the attributes throws before the
        // visibility is read; a missing visibility attribute yields VISIBLE from getInt.
        int visibility = View.INVISIBLE;
        String subtextString = "";
        Drawable icon = null;
        // If an attribute read throws, the stack trace is printed and construction continues with
        // whatever values were read so far; recycle in finally releases the TypedArray either way.
        try {
            icon = array.getDrawable(R.styleable.PluginCustomsAttributes_menu_icon);
            // getString returns null when the attribute is absent, and setText later shows null as
            // empty text.
            text = array.getString(R.styleable.PluginCustomsAttributes_text);
            subtextString = array.getString(R.styleable.PluginCustomsAttributes_subtext);
            visibility = array.getInt(R.styleable.PluginCustomsAttributes_subtext_visibility, View.VISIBLE);
            this.setBackground(getResources().getDrawable(R.drawable.list_ripple_effect));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            array.recycle();
        }

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.settings_double_text_item_layout, this, true);
        mIconImageView = findViewById(R.id.settings_item_icon);
        // The XML icon is applied as the ImageView background, whereas setIcon sets its image
        // drawable.
        mIconImageView.setBackground(icon);
        mTitleView = findViewById(R.id.settings_item_title);
        mTitleView.setText(text);
        mSubTextView = findViewById(R.id.settings_item_sub_desc);
        mSubTextView.setText(subtextString);
        mSubTextView.setVisibility(visibility);
        // The subtext is aligned to the start edge of the locale's text direction, so it sits on
        // the right in right-to-left locales.
        mSubTextView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
        mSubTextView.setGravity(Gravity.START);
        mSubTextView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        // This ripple is the row's final background and replaces the one set inside the try block.
        this.setBackground(this.getResources().getDrawable(R.drawable.watch_settings_list_ripple_effect));
        // Clickable and focusable so the whole row reacts to touch and key navigation.
        this.setClickable(true);
        this.setFocusable(true);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setSubText(String subText) {
        mSubTextView.setText(subText);
    }

    public void setIcon(Drawable icon) {
        mIconImageView.setImageDrawable(icon);
    }
}
