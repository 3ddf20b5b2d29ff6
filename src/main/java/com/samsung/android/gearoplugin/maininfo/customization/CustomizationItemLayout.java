/*
 * Custom item view that reads a title string and an icon drawable from its XML attributes. It then
 * inflates the item layout, sets those values on its icon and title views and adds the layout as a
 * child. The attributes must be read before initView, since initView copies the fields into the
 * views. The one-argument constructor reads and inflates nothing, so it leaves the layout empty.
 */
package com.samsung.android.gearoplugin.maininfo.customization;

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

public class CustomizationItemLayout extends ConstraintLayout {
    private String mTitleText;
    private Drawable mIconDrawable;

    public CustomizationItemLayout(Context context) {
        super(context);
    }

    public CustomizationItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(attrs);
        initView(context);
    }

    public CustomizationItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        // attachToRoot is false, and addView below adds the inflated root as a child of this
        // layout.
        View v = li.inflate(R.layout.customization_item_layout, this, false);
        ImageView ItemView = v.findViewById(R.id.customization_item_icon);
        TextView TitleTextView = v.findViewById( R.id.customization_item_title);
        // A missing attribute gives null here, which leaves the icon blank and the title empty.
        ItemView.setImageDrawable(mIconDrawable);
        TitleTextView.setText(mTitleText);
        addView(v);

    }

    private void getAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.customization_item_attr);
        setTypedArray(typedArray);
    }

    private void getAttrs(AttributeSet attrs, int defStyle) {
        // Applies defStyle as the default style attribute, with no default style resource.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.customization_item_attr, defStyle, 0);
        setTypedArray(typedArray);
    }

    private void setTypedArray(TypedArray typedArray) {
        mTitleText = typedArray.getString(R.styleable.customization_item_attr_customizationTitle);
        mIconDrawable = typedArray.getDrawable(R.styleable.customization_item_attr_customizationIcon);
        // Recycled after both values are read; the TypedArray must not be used after this.
        typedArray.recycle();
    }

}
