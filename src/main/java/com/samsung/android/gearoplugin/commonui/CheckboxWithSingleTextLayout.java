/*
 * A compound view that inflates a layout with one checkbox and one text label into itself, then
 * offers narrow setters for the label, its movement method and the checkbox listener. Each
 * constructor calls initView before reading attributes, because the attribute path writes into the
 * inflated children. The starting text and checked state can come from the cwstText and
 * cwstChecked XML attributes.
 */
package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

public class CheckboxWithSingleTextLayout extends RelativeLayout {
    public static final String TAG = CheckboxWithSingleTextLayout.class.getSimpleName();
    private CheckBox mCheckbox;
    private TextView mText;

    public CheckboxWithSingleTextLayout(Context context) {
        super(context);
        Log.i(TAG, "CheckboxWithSingleTextLayout() - context");
        initView(context);
    }

    public CheckboxWithSingleTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i(TAG, "CheckboxWithSingleTextLayout() - context, attrs");
        initView(context);
        getAttrs(attrs);
    }

    public CheckboxWithSingleTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        Log.i(TAG, "CheckboxWithSingleTextLayout() - context, attrs, defstyle");
        initView(context);
        getAttrs(attrs, defStyle);
    }

    /**
     * A null text is logged and ignored instead of clearing the label. After a change, invalidate
     * and requestLayout let the view redraw and resize for text of a different length.
     */
    public void setText(CharSequence text) {
        if (this.mText == null || text == null) {
            Log.i(TAG, "setText() - Text is null : " + text);
            return;
        }
        Log.i(TAG, "setText() - text : " + text);
        this.mText.setText(text);
        invalidate();
        requestLayout();
    }

    /**
     * A movement method such as LinkMovementMethod is what lets clickable spans inside the label
     * respond to taps.
     */
    public void setMovementMethod(MovementMethod movement) {
        if (this.mText == null) {
            Log.i(TAG, "setMovementMethod() - mText is null");
        } else {
            this.mText.setMovementMethod(movement);
        }
    }

    public void setOnCheckedChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        if (this.mCheckbox == null) {
            Log.i(TAG, "setOnCheckedChangedListener() - mCheckbox is null");
            return;
        }
        Log.i(TAG, "setOnCheckedChangedListener() - listener : " + listener);
        this.mCheckbox.setOnCheckedChangeListener(listener);
    }

    public boolean isChecked() {
        return this.mCheckbox.isChecked();
    }

    private void initView(Context context) {
        Log.i(TAG, "initView()");
        // Because this view is passed as the root, the layout is attached to it, and the returned
        // view is this layout itself.
        View layout = inflate(context, R.layout.checkbox_with_single_text_layout, this);
        this.mCheckbox = (CheckBox) layout.findViewById(R.id.item_checkbox);
        this.mText = (TextView) layout.findViewById(R.id.item_text);
    }

    private void getAttrs(AttributeSet attrs) {
        setTypeArray(getContext().obtainStyledAttributes(attrs, R.styleable.CheckboxWithSingleTextLayout));
    }

    /**
     * This is the same lookup as the one-argument overload, but with defStyle as the default style
     * attribute and no default style resource.
     */
    private void getAttrs(AttributeSet attrs, int defStyle) {
        setTypeArray(getContext().obtainStyledAttributes(attrs, R.styleable.CheckboxWithSingleTextLayout, defStyle, 0));
    }

    /**
     * An absent cwstChecked leaves the box unchecked. The finally block returns the TypedArray
     * with recycle even when a setter throws, since TypedArray instances must be recycled after
     * use.
     */
    private void setTypeArray(TypedArray array) {
        Log.i(TAG, "setTypedArray()");
        try {
            this.mText.setText(array.getString(R.styleable.CheckboxWithSingleTextLayout_cwstText));
            this.mCheckbox.setChecked(array.getBoolean(R.styleable.CheckboxWithSingleTextLayout_cwstChecked, false));
        } finally {
            array.recycle();
        }
    }
}
