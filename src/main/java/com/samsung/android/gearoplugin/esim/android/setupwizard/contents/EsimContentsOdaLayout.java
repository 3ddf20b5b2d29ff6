/*
 * Drives a subscription page with two alternative panels, a basic panel and a delta panel.
 * Caller-supplied page-type and UI-step strings decide which panel shows and which texts, buttons
 * and QR-checkbox row appear inside it. Taps on the sign-up link and buttons, the use-code buttons
 * and changes to the checkbox are forwarded to the UiEventListener. That listener must be set
 * through setUiEventListener before the user interacts, because every forwarding path calls it
 * directly. A sign-up tap sets isSubscribeNowClicked, which later changes the text shown by the
 * preparing step.
 */
package com.samsung.android.gearoplugin.esim.android.setupwizard.contents;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;

public class EsimContentsOdaLayout extends RelativeLayout
    implements EsimContents, View.OnClickListener {
  private static final String TAG = "EsimContentsOdaLayout";

  private View odaBasicLayout;
  private View odaDeltaLayout;
  private View odaOrQrLayout;
  private View qrCheckBoxLayout;

  private TextView basicDesc1Txt;
  private TextView basicDesc2Txt;
  private TextView deltaDesc1Txt;
  private TextView deltaDesc2Txt;
  private TextView deltaDesc3Txt;
  private TextView deltaSingupTxt;

  private Button deltaSingupBtn;
  private Button deltaUseCodeBtn;
  private Button vzwDeltaUseCodeBtn;
  private View qrVzwDeltaLayout;

  private CheckBox mQRCheckBox;
  private UiEventListener uiEventListener;

  /**
   * Becomes true on the first sign-up tap and is never reset here, so every later preparing step
   * uses the short, single-line text.
   */
  protected boolean isSubscribeNowClicked = false;

  private Context mContext;

  public EsimContentsOdaLayout(Context context) {
    super(context);
    initView(context);
  }

  public EsimContentsOdaLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public EsimContentsOdaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {
    mContext = context;
    LayoutInflater li = LayoutInflater.from(context);
    // Passing this as the root attaches the inflated children to this layout, so the returned view
    // is this layout, and the lookups below search its new children.
    View view = li.inflate(R.layout.esim_setupwizard_contents_subscribe_oda, this);
    odaBasicLayout = view.findViewById(R.id.layout_oda_basic);
    odaDeltaLayout = view.findViewById(R.id.layout_oda_delta);

    basicDesc1Txt = (TextView) view.findViewById(R.id.txt_basic_desc1);
    basicDesc2Txt = (TextView) view.findViewById(R.id.txt_basic_desc2);
    mQRCheckBox = (CheckBox) view.findViewById(R.id.checkbox_basic_qr);

    deltaDesc1Txt = (TextView) view.findViewById(R.id.txt_delta_desc1);
    deltaDesc2Txt = (TextView) view.findViewById(R.id.txt_delta_desc2);
    deltaDesc3Txt = (TextView) view.findViewById(R.id.txt_delta_desc3);
    deltaSingupTxt = (TextView) view.findViewById(R.id.txtlink_delta_singup);

    deltaSingupBtn = (Button) view.findViewById(R.id.btn_delta_sign_up);
    deltaUseCodeBtn = (Button) view.findViewById(R.id.btn_delta_usecode);
    vzwDeltaUseCodeBtn = (Button) view.findViewById(R.id.btn_delta_vzw_usecode);
    qrCheckBoxLayout = view.findViewById(R.id.layout_basic_qr_check);
    qrVzwDeltaLayout = view.findViewById(R.id.layout_delta_vzw_qrcode);
    odaOrQrLayout = view.findViewById(R.id.layout_oda_or_qr);

    // Tapping anywhere in the checkbox row toggles the box, so the whole row works as a touch
    // target.
    qrCheckBoxLayout.setOnClickListener(this);
    deltaSingupTxt.setOnClickListener(this);
    deltaSingupBtn.setOnClickListener(this);
    deltaUseCodeBtn.setOnClickListener(this);
    vzwDeltaUseCodeBtn.setOnClickListener(this);

    deltaSingupTxt.setMovementMethod(LinkMovementMethod.getInstance());
    // A mask of 1 is Linkify.WEB_URLS, so only web URLs in the sign-up text are made into links.
    deltaSingupTxt.setAutoLinkMask(1);
    deltaSingupTxt.setClickable(true);
    deltaSingupTxt.setPaintFlags(deltaSingupTxt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

    // Fires both for a direct tap on the box and for the programmatic toggle in onClick, so both
    // paths reach the listener.
    mQRCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        uiEventListener.onCheckedChanged(buttonView, isChecked);
      }
    });
  }

  @Override
  public void setUiEventListener(UiEventListener uiEventListener) {
    this.uiEventListener = uiEventListener;

  }

  /**
   * "NONE" and "ODA+QA Delta" both show the basic panel, but only "ODA+QA Delta" also shows the QR
   * checkbox row. "VZW Delta" shows the delta panel, any other string changes nothing, and a null
   * string throws.
   */
  @Override public void replaceContentsToDelta(String pageType) {
    Log.i(TAG, "replaceContents > pageType: " + pageType);
    switch (pageType) {
        case "NONE":
        case "ODA+QA Delta" :
            showEsDisclaimerPage(pageType);
            break;
        case "VZW Delta" :
            showVzwOdaQrPage();
            break;
        default:
            break;
    }
  }

  /**
   * For the select-activation step the bundle must hold a "uiCase" string, or the equals call
   * throws. Any step other than these two is ignored.
   */
  @Override public void replaceContentsInUiStep(UIStep uIStep, Bundle bundle) {
    Log.i(TAG, "renewContents uIStep : " + uIStep);
    if (uIStep == UIStep.UI_SELECT_ACTIVATION_METHOD) {
      String uiCase = bundle.getString("uiCase");
      if (uiCase.equals("VZW Delta")) {
        showVzwOdaQrPage();
      } else {
        showSelectActivationMethod(uiCase);
      }
    } else if (uIStep == UIStep.UI_PREPARE_ONLINE_SUBSCRIPTION) {
      showPreparingOda();
    }
  }

  /**
   * Both lines are set to their default text first and then overridden when sign-up was tapped.
   * The default is the search text above the preparing text. After a sign-up tap, only the
   * preparing text shows, as a single line.
   */
  private void showPreparingOda() {
    Log.i(TAG, "showPreparingOda()");
    odaBasicLayout.setVisibility(View.VISIBLE);
    odaDeltaLayout.setVisibility(View.GONE);
    qrCheckBoxLayout.setVisibility(View.GONE);

    basicDesc2Txt.setVisibility(View.VISIBLE);
    basicDesc1Txt.setText(R.string.mobile_networks_search_desc);
    basicDesc2Txt.setText(R.string.mobile_networks_preparing_online_subscription_desc);
    if (isSubscribeNowClicked) {
      basicDesc1Txt.setText(R.string.mobile_networks_preparing_online_subscription_desc);
      basicDesc2Txt.setVisibility(View.GONE);
    }
  }

    private void showEsDisclaimerPage(String pageType) {
        Log.i(TAG, "showOnlyOdaPage()");
        odaBasicLayout.setVisibility(View.VISIBLE);
        odaDeltaLayout.setVisibility(View.GONE);
        // The row is hidden first and shown again only for "ODA+QA Delta", so a "NONE" page also
        // clears a row left visible earlier.
        qrCheckBoxLayout.setVisibility(View.GONE);
        if(pageType.equals("ODA+QA Delta")) {
            qrCheckBoxLayout.setVisibility(View.VISIBLE);
        }
        basicDesc2Txt.setText(R.string.mobile_networks_disclaimer_desc);
        basicDesc2Txt.setVisibility(View.VISIBLE);
    }

  /**
   * The option row (odaOrQrLayout) is left as it was, so its visibility is whatever the last
   * showSelectActivationMethod call set.
   */
  private void showVzwOdaQrPage() {
    Log.i(TAG, "showVzwOdaQrPage()");
    odaDeltaLayout.setVisibility(View.VISIBLE);
    odaBasicLayout.setVisibility(View.GONE);
    qrVzwDeltaLayout.setVisibility(View.VISIBLE);
  }

  /**
   * The option row is shown first and then configured per case. An unrecognised uiCase keeps the
   * texts and buttons from the previous call, with the row visible. For "[SAM]Not Support ODA and
   * QR" the row is shown and then hidden, so its buttons are left unchanged.
   */
  private void showSelectActivationMethod(String uiCase) {
    odaDeltaLayout.setVisibility(View.VISIBLE);
    odaBasicLayout.setVisibility(View.GONE);
    odaOrQrLayout.setVisibility(View.VISIBLE);
    switch (uiCase) {
      case "[SAM]Not Support QR":
        deltaDesc1Txt.setVisibility(View.VISIBLE);
        deltaDesc2Txt.setVisibility(View.GONE);
        deltaDesc3Txt.setVisibility(View.VISIBLE);
        deltaSingupBtn.setVisibility(View.VISIBLE);
        deltaUseCodeBtn.setVisibility(View.GONE);
        break;
      case "[SAM]Only ODA Support":
        deltaDesc1Txt.setVisibility(View.VISIBLE);
        deltaDesc2Txt.setVisibility(View.GONE);
        deltaDesc3Txt.setVisibility(View.GONE);
        deltaSingupBtn.setVisibility(View.VISIBLE);
        deltaUseCodeBtn.setVisibility(View.GONE);
        break;
      case "[SAM]ODA and QR Support":
        deltaDesc1Txt.setVisibility(View.VISIBLE);
        deltaDesc2Txt.setVisibility(View.VISIBLE);
        deltaDesc3Txt.setVisibility(View.VISIBLE);
        deltaSingupBtn.setVisibility(View.VISIBLE);
        deltaUseCodeBtn.setVisibility(View.VISIBLE);
        break;
      case "[SAM]Not Support ODA and QR":
        deltaDesc1Txt.setVisibility(View.VISIBLE);
        deltaDesc2Txt.setVisibility(View.GONE);
        deltaDesc3Txt.setVisibility(View.VISIBLE);
        odaOrQrLayout.setVisibility(View.GONE);
        break;
    }
  }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_basic_qr_check:
                // Flipping the box fires the checked-change listener, which forwards the new
                // state.
                mQRCheckBox.setChecked(!mQRCheckBox.isChecked());
                break;
            case R.id.txtlink_delta_singup:
            case R.id.btn_delta_sign_up:
                // Signing up hides the VZW QR row and the checkbox row and records the tap before
                // passing it on, so the next preparing step shows the single-line text.
                qrVzwDeltaLayout.setVisibility(View.GONE);
                qrCheckBoxLayout.setVisibility(View.GONE);
                isSubscribeNowClicked = true;
                uiEventListener.onClick(view);
                break;
            case R.id.btn_delta_usecode:
            case R.id.btn_delta_vzw_usecode:
                uiEventListener.onClick(view);
                break;
        }
    }
}
