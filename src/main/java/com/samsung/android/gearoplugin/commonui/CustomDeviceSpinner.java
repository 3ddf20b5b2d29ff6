/*
 * A spinner that wraps a caller's ArrayAdapter of AdapterItem entries, so the closed spinner and
 * its drop-down rows are built from one custom row layout. The selected view shows plain text in
 * normal mode. In image mode it shows a logo or a name, chosen by the item's type, position and
 * fixed name. Drop-down rows always show the item's name in that item's text color. Count, items
 * and ids pass straight through to the wrapped adapter.
 */
package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.CustomSpinner;

public class CustomDeviceSpinner extends CustomSpinner {
    public static final String TAG = CustomDeviceSpinner.class.getSimpleName();

    public CustomDeviceSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public CustomDeviceSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomDeviceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDeviceSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CustomDeviceSpinner(Context context) {
        super(context);
    }

    /**
     * A null adapter clears the spinner's adapter. Otherwise the wrapper keeps the context and
     * mode, which decide how the selected view is drawn.
     */
    public void setAdapter(Context context, Mode mode, ArrayAdapter adapter) {
        super.setAdapter(adapter != null ? new WrapperSpinnerAdapter(context, mode, adapter) : null);
    }

    /**
     * Each item in the wrapped adapter must be an AdapterItem, because every row builder casts
     * getItem's result to that type.
     */
    public static final class WrapperSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
        private final ArrayAdapter mBaseAdapter;
        Context mContext;
        LayoutInflater inflater;
        Mode mMode = Mode.NORMAL_MODE;

        public WrapperSpinnerAdapter(Context context, Mode mode, ArrayAdapter baseAdapter) {
            this.mContext = context;
            this.mBaseAdapter = baseAdapter;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mMode = mode;
        }

        /**
         * A new row is inflated on each call and convertView is not reused, so every row holds
         * both mode sub-layouts with one hidden. In normal mode, position 0 is shown in capitals
         * and centred horizontally. That centring requires the row's root to be a LinearLayout.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = this.inflater.inflate(R.layout.spinner_custom_item, parent, false);
            if (this.mMode == Mode.IMAGE_MODE) {
                row.findViewById(R.id.logoImage_mode_layout).setVisibility(View.VISIBLE);
                row.findViewById(R.id.normal_mode_layout).setVisibility(View.GONE);
                initLogoImageMode(position, row);
            } else {
                row.findViewById(R.id.logoImage_mode_layout).setVisibility(View.GONE);
                row.findViewById(R.id.normal_mode_layout).setVisibility(View.VISIBLE);
                initNormalMode(position, row);
                if (position == 0) {
                    ((TextView) row.findViewById(R.id.spinner_item_text)).setAllCaps(true);
                    ((LinearLayout) row).setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }
            return row;
        }

        public final ArrayAdapter getBaseAdapter() {
            return this.mBaseAdapter;
        }

        public int getCount() {
            return this.mBaseAdapter.getCount();
        }

        public Object getItem(int position) {
            return this.mBaseAdapter.getItem(position);
        }

        public long getItemId(int position) {
            return this.mBaseAdapter.getItemId(position);
        }

        /**
         * Drop-down rows ignore the mode and always use the text sub-layout, coloured with the
         * item's textColor.
         */
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View row = this.inflater.inflate(R.layout.spinner_custom_item, parent, false);
            row.findViewById(R.id.logoImage_mode_layout).setVisibility(View.GONE);
            row.findViewById(R.id.normal_mode_layout).setVisibility(View.VISIBLE);
            ((TextView) row.findViewById(R.id.spinner_item_text)).setTextColor(((AdapterItem) this.mBaseAdapter.getItem(position)).textColor);
            initNormalMode(position, row);
            return row;
        }

        private void initNormalMode(int position, View row) {
            TextView textView = (TextView) row.findViewById(R.id.spinner_item_text);
            // The name also becomes the content description, so accessibility services read the
            // same text that is shown.
            String dataToDisplay = ((AdapterItem) this.mBaseAdapter.getItem(position)).name;
            textView.setContentDescription(dataToDisplay);
            textView.setText(dataToDisplay);
        }

        private void initLogoImageMode(int position, View row) {
            AdapterItem deviceListAdapterItem = (AdapterItem) this.mBaseAdapter.getItem(position);
            String fixedName = deviceListAdapterItem.fixedName;
            String nonStubDeviceName = deviceListAdapterItem.name;
            StringBuilder logMessage = new StringBuilder().append("initLogoImageMode() starts .. position :").append(position).append(" is fixedName null ? : ");
            boolean isFixedNameNull = fixedName == null;
            Log.i(CustomDeviceSpinner.TAG, logMessage.append(isFixedNameNull).append(" type : ").append(deviceListAdapterItem.type).toString());
            // Types 0 and 2 show the logo image only at position 0 with a non-null fixedName.
            // Otherwise they show the name, using the fallback string when the name is null or
            // empty; a type 2 item at position 3 gets text even with a fixedName. Type 1 always
            // shows text but falls back only on a null name, so an empty name shows blank. Any
            // other type leaves the row as inflated.
            switch (deviceListAdapterItem.type) {
                case 0:
                case 2:
                    if (fixedName == null || position != 0) {
                        row.findViewById(R.id.spinner_image).setVisibility(View.GONE);
                        TextView nameTextView = (TextView) row.findViewById(R.id.spinner_text_item);
                        nameTextView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(deviceListAdapterItem.name)) {
                            nameTextView.setText(deviceListAdapterItem.name);
                        } else {
                            nameTextView.setText(R.string.samsung_gear);
                        }
                        nameTextView.setContentDescription(nameTextView.getText());
                        return;
                    }
                    row.findViewById(R.id.spinner_text_item).setVisibility(View.GONE);
                    ImageView imageView = (ImageView) row.findViewById(R.id.spinner_image);
                    // The logo's width and its image resource are both worked out from fixedName,
                    // with the width set before the image is assigned.
                    HostManagerUtils.setLayoutWidthForSpinnerLogo(this.mContext, fixedName, imageView);
                    imageView.setImageResource(HostManagerUtils.getImageForSpinnerLogo(this.mContext, fixedName, imageView));
                    return;
                case 1:
                    row.findViewById(R.id.spinner_image).setVisibility(View.GONE);
                    TextView textView = (TextView) row.findViewById(R.id.spinner_text_item);
                    textView.setVisibility(View.VISIBLE);
                    if (nonStubDeviceName != null) {
                        textView.setText(nonStubDeviceName);
                    } else {
                        textView.setText(R.string.samsung_gear);
                    }
                    textView.setContentDescription(textView.getText());
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * IMAGE_MODE changes only the view of the closed spinner. Drop-down rows are built the same
     * way in both modes.
     */
    public enum Mode {
        NORMAL_MODE,
        IMAGE_MODE
    }

    /**
     * A plain holder for one spinner entry. type selects the image-mode branch, fixedName drives
     * the logo, and textColor is read only for drop-down rows.
     */
    public static class AdapterItem {
        public String deviceId;
        public String fixedName;
        public String name;
        public String packageName;
        public int textColor;
        public int type;

        public AdapterItem(String name, String fixedName, String id, String packageName, int type, int textColor) {
            this.name = name;
            this.fixedName = fixedName;
            this.deviceId = id;
            this.packageName = packageName;
            this.type = type;
            this.textColor = textColor;
        }
    }
}
