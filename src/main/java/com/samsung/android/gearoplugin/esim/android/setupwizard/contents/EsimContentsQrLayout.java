/*
 * Shows a single QR-code button whose taps are forwarded to the UiEventListener, which must be set
 * before any click. The caller can trigger that click in code with "QR_BUTTON_CLICK", which works
 * only while the button is visible. The select-activation step hides the button when it arrives
 * with a non-null bundle.
 */
package com.samsung.android.gearoplugin.esim.android.setupwizard.contents;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;

public class EsimContentsQrLayout extends LinearLayout implements EsimContents {
  private static final String TAG = "EsimContentsQrLayout";

  private Context mContext;

  private Button btnQrCode;
  private UiEventListener uiEventListener;

  public EsimContentsQrLayout(Context context) {
    super(context);
    initView(context);
  }

  public EsimContentsQrLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public EsimContentsQrLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    mContext = context;

    LayoutInflater li = LayoutInflater.from(context);
    View view = li.inflate(R.layout.esim_setupwizard_contents_subscribe_qr, this);

    btnQrCode = (Button) view.findViewById(R.id.btn_qr_code);
    // Forwards the tap unchanged, so the listener can tell this button apart by the id of the
    // view.
    btnQrCode.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        uiEventListener.onClick(view);
      }
    });
  }

  @Override
  public void setUiEventListener(UiEventListener uiEventListener) {
    this.uiEventListener = uiEventListener;
  }

    /**
     * Calling equals on the constant means a null deltaType is simply ignored, as are all other
     * strings. performClick runs the listener above just as a user tap would. Because of the
     * visibility check, a hidden button forwards nothing.
     */
    @Override public void replaceContentsToDelta(String deltaType) {
        Log.i(TAG, "replaceContentsToDelta deltaType : " + deltaType);
        if ("QR_BUTTON_CLICK".equals(deltaType)) {
            if (btnQrCode.getVisibility() == View.VISIBLE) {
                Log.i(TAG, "Perform click on QR Code button");
                btnQrCode.performClick();
            }
        }
    }

  /**
   * Only whether the bundle is null matters; its contents are not read. Nothing here makes the
   * button visible again once it is hidden.
   */
  @Override public void replaceContentsInUiStep(UIStep uIStep, Bundle bundle) {
    Log.i(TAG, "renewContents uIStep : " + uIStep);
    if (uIStep == UIStep.UI_SELECT_ACTIVATION_METHOD) {
      if (bundle != null) {
        btnQrCode.setVisibility(View.GONE);
      }
    }
  }
}
