/*
 * Shows the EID of the current secondary device as selectable text and as a QR code. onStart
 * resolves the device address, reads the EID, fills the text view and then draws the QR bitmap
 * from that same mEID, so the lookup must run before setQRCOdeImage. The views are found through
 * the hosting activity, so the inflated layout must already be attached by onStart.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMEIDInformationFragment extends BaseFragment {

    private static String TAG = HMEIDInformationFragment.class.getSimpleName();
    private ImageView mQRImageView;
    private TextView mEIDTextView;
    private Activity mContext = null;
    private String mEID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");

        View rootView = inflater.inflate(R.layout.device_eid_information, container, false);
        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Cached on the first onStart only; later starts reuse the same activity reference.
        if(mContext == null){
            mContext = getActivity();
        }
        mQRImageView = (ImageView) getActivity().findViewById(R.id.eid_qr_code);
        mEIDTextView = (TextView) getActivity().findViewById(R.id.eid_text);
        String btAddress = HostManagerUtils.getCurrentDeviceID(mContext);
        mEID = eSIMUtil.getSecondaryDeviceEID(btAddress);
        EsimLog.d(TAG, "onStart" + " btAddress: " + btAddress +
                " EID: " + mEID);
        mEIDTextView.setText(mEID);
        mEIDTextView.setTextIsSelectable(true);
        setQRCOdeImage();

        initActionBar(getString(R.string.device_information_eid_option_label));
    }

    private void setQRCOdeImage(){

        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {
                // Square size in pixels; for example 124 dp at 480 dpi gives 124 × 3 = 372 px.
                int size = (int) getDpToPixel(mContext, 124);
                BitMatrix bitMatrix = qrCodeWriter.encode(mEID, BarcodeFormat.QR_CODE,
                        size, size);

                int width = bitMatrix.getWidth();
                int height = bitMatrix.getHeight();
                // Copies the matrix module by module, set bits black and others white; if encoding
                // throws, the image view keeps whatever it showed before.
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }

                mQRImageView.setImageBitmap(bmp);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes dp × densityDpi / 160, so 124 dp at 320 dpi gives 248.0; any exception, such as a
     * null context, returns 0.
     */
    public static float getDpToPixel(Context context, int dp) {
        float pixel = 0f;
        try {
            Resources r = context.getResources();
            pixel = dp * (r.getDisplayMetrics().densityDpi / 160f);
        } catch (Exception e) {
        }
        Log.d(TAG, "pixel = " + pixel);
        return pixel;
    }

}
