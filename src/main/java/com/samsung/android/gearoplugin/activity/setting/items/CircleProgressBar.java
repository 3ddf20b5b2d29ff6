/*
 * A RelativeLayout wrapper that holds one circular progress bar, picking its kind from the device:
 * a SeslProgressBar on API 23 or later on Samsung devices, a plain ProgressBar otherwise. init
 * reads indeterminate_mode, inflates the layout matching that choice and applies the flag to the
 * bar it finds. getProgress runs the same isSupportSeslProgressBar check to decide which field to
 * return, so the two calls agree as long as that check returns the same answer each time.
 */
package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SeslProgressBar;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class CircleProgressBar extends RelativeLayout {
    /**
     * init fills only one of these two fields; the other stays null.
     */
    ProgressBar mProgressBar;
    SeslProgressBar mSeslProgressBar;

    public CircleProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs) {
        WFLog.d("CircleProgressBar", "init ..........");

        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PluginCustomsAttributes, 0, 0);

        boolean indeterminate = false;
        try {
            // Defaults to determinate when the attribute is absent.
            indeterminate = attributes.getBoolean(R.styleable.PluginCustomsAttributes_indeterminate_mode, false);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (isSupportSeslProgressBar()) {
                WFLog.d("CircleProgressBar", "SESL supported .......... indeterminate: " + indeterminate);
                // Both layouts give the bar the id progress_bar, so only the layout chosen and the
                // field type differ between the branches.
                inflater.inflate(R.layout.circle_progress_bar, this, true);
                mSeslProgressBar = findViewById(R.id.progress_bar);
                mSeslProgressBar.setIndeterminate(indeterminate);
            } else {
                WFLog.d("CircleProgressBar", "SESL not supported .......... indeterminate: " + indeterminate);
                inflater.inflate(R.layout.circle_progress_bar_v21, this, true);
                mProgressBar = findViewById(R.id.progress_bar);
                mProgressBar.setIndeterminate(indeterminate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            attributes.recycle();
        }
    }

    public boolean isSupportSeslProgressBar() {
        // Both conditions are required: API level 23 or higher and a Samsung device.
        return ((Build.VERSION.SDK_INT >= 23) && (SharedCommonUtils.isSamsungDevice() == true));
    }

    /**
     * Returns a plain View; callers must cast it to the type that matches the same support check.
     */
    public View getProgress() {
        View progressBar = null;
        if (isSupportSeslProgressBar()) {
            WFLog.d("CircleProgressBar", "getProgress SESL supported.....");
            progressBar = mSeslProgressBar;
        } else {
            WFLog.d("CircleProgressBar", "getProgress SESL not supported.....");
            progressBar = mProgressBar;
        }
        return progressBar;
    }
}
