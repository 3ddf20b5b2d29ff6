/*
 * A list row that shows a title and a summary stacked vertically, with both strings optionally set
 * from the text and subtext XML attributes. The XML constructors run init, which reads the
 * attributes, inflates the row layout into this view and fixes the text views, focus, height and
 * padding. The setters and setEnabled then work on those text views, so they need init to have run
 * first. Subclasses override init to swap in another layout.
 */
package com.samsung.accessory.goproviders.sagallery.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

/*
 * SAGalleryDoubleTextItem.java
 *
 * This layout contains two texts.
 */
public class SAGalleryDoubleTextItem extends LinearLayout {

	/**
	 * Title view; it is set only by init, so it stays null until init runs.
	 */
	protected TextView mText1;
	protected TextView mText2;
	
	/**
	 * This constructor does not call init, so no layout is inflated and mText1 and mText2 stay
	 * null.
	 */
	public SAGalleryDoubleTextItem(Context context) {
		super(context);
	}

	public SAGalleryDoubleTextItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// init is a virtual call here, so an override in a subclass runs before that subclass's
		// own field initializers.
		init(context, attrs);
	}

	public SAGalleryDoubleTextItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	protected void init(Context context, AttributeSet attrs) {
		TypedArray a = context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.PluginCustomsAttributes, 0, 0);

		String text;
		String subText;
        // getString returns null for an attribute the XML leaves out, and recycle in finally
        // releases the array even if a read throws.
        try {
        	text = a.getString(R.styleable.PluginCustomsAttributes_text);
        	subText = a.getString(R.styleable.PluginCustomsAttributes_subtext);
        } finally {
            a.recycle();
        }

		LayoutInflater layoutInflater = (LayoutInflater)
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated children are added to this layout and the
		// findViewById calls below can reach them.
		layoutInflater.inflate(R.layout.gallery_double_text_item, this, true);

		mText1 = (TextView) findViewById(R.id.title);
		mText2 = (TextView) findViewById(R.id.summary);
		
        setText(text);
        setSubText(subText);

        setFocusable(true);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.manager_winset_2_line_list_item_height));
        setOrientation(LinearLayout.VERTICAL);
        setPadding(
    			getResources().getDimensionPixelSize(R.dimen.gap_left),
    			getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding),
    			getResources().getDimensionPixelSize(R.dimen.gap_right),
    			getResources().getDimensionPixelSize(R.dimen.manager_winset_list_item_top_bottom_padding));
	}
	
	public void setText(String text) {
		mText1.setText(text);
	}
	
	public void setSubText(String text){
		mText2.setText(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
        // Clickability follows the enabled flag, so a disabled row also stops taking clicks, and
        // both text views get the same enabled state.
        super.setClickable(enabled);
		mText1.setEnabled(enabled);
		mText2.setEnabled(enabled);
	}
	public void setSubTextSingleLine(boolean isSingelLine) {
		mText2.setSingleLine(isSingelLine);
		// The end ellipsis is set whatever the flag is, but it only takes effect on text that is
		// cut off.
		mText2.setEllipsize(TextUtils.TruncateAt.END);
	}
}
