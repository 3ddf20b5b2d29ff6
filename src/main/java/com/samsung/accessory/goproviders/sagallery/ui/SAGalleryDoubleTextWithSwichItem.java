/*
 * A variant of the two-text row that lays the texts out horizontally beside a switch. Its init
 * override replaces the parent's, reading the same attributes but inflating a layout that also
 * holds the switch. Enabled state goes through the parent first and then to the switch, and the
 * checked state is read from and written to the switch.
 */
package com.samsung.accessory.goproviders.sagallery.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.commonui.CustomSwitch;

/*
 * SAGalleryDoubleTextWithSwichItem.java
 *
 * This layout contains one swith and two texts.
 */
public class SAGalleryDoubleTextWithSwichItem extends SAGalleryDoubleTextItem {

	/**
	 * This field must not get an initializer, because init assigns it during the superclass
	 * constructor and an initializer would run afterwards and overwrite it.
	 */
	private CustomSwitch mSwitch;

	public SAGalleryDoubleTextWithSwichItem(Context context) {
		super(context);
	}

	public SAGalleryDoubleTextWithSwichItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SAGalleryDoubleTextWithSwichItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.PluginCustomsAttributes, 0, 0);

		String text;
		String subText;
        try {
        	text = a.getString(R.styleable.PluginCustomsAttributes_text);
        	subText = a.getString(R.styleable.PluginCustomsAttributes_subtext);
        } finally {
            a.recycle();
        }

		LayoutInflater layoutInflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.gallery_double_text_with_switch_item, this, true);

		mText1 = (TextView) findViewById(R.id.title);
		mText2 = (TextView) findViewById(R.id.summary);
		// The switch is found under the widget_frame id of this layout.
		mSwitch = (CustomSwitch) findViewById(R.id.widget_frame);
		
        setText(text);
        setSubText(subText);

        setFocusable(true);
        // Only the row takes focus, not the switch, so focus moves over whole rows.
        mSwitch.setFocusable(false);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        // Horizontal orientation puts the switch beside the texts, where the parent stacks its
        // views vertically.
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(
    			getResources().getDimensionPixelSize(R.dimen.gap_left),
    			getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding),
    			getResources().getDimensionPixelSize(R.dimen.gap_right),
    			getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The parent call sets the row's clickability and both texts first, and then the switch
		// follows.
		super.setEnabled(enabled);
		mSwitch.setEnabled(enabled);
	}

	public void setChecked(boolean isSelected) {
		mSwitch.setChecked(isSelected);
	}
	
	public boolean isChecked() {
		return mSwitch.isChecked();
	}

}
