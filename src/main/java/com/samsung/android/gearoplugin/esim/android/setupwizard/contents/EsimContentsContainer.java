/*
 * Shows one of three content views held in this RelativeLayout, chosen by a subscription-type
 * string, and returns it as an EsimContents so the caller can drive it. The child views are looked
 * up by id inside the already-inflated layout. lastDrawView remembers which child is showing, so
 * each switch hides the previous one before showing the new one.
 */
package com.samsung.android.gearoplugin.esim.android.setupwizard.contents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

public class EsimContentsContainer extends RelativeLayout {

  private Context mContext;
  /**
   * The child made visible by the last successful getContentsView call, or null before the first
   * one.
   */
  private View lastDrawView;

  public EsimContentsContainer(Context context) {
    super(context);
    this.mContext = context;
  }

  public EsimContentsContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.mContext = context;
  }

  public EsimContentsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.mContext = context;
  }

  /**
   * Returns the matching child, or null for any other string; an unknown string leaves every
   * child's visibility as it was. For example, "QR Subscription" after "OffLine Subscription"
   * hides the basic layout and shows the QR layout.
   */
  public EsimContents getContentsView(String contentsUi) {
    EsimLog.d("EsimContentsContainer", "getContentsView() - contentsUi : " + contentsUi);
    EsimContents eSimContentView = null;
    View contentView;
    // A switch on a String throws NullPointerException when contentsUi is null.
    switch (contentsUi) {
      case "OffLine Subscription":
        EsimContentsBasicLayout contentsBasicLayout =
            (EsimContentsBasicLayout) findViewById(R.id.esim_contents_basic);
        contentView = contentsBasicLayout;
        eSimContentView = contentsBasicLayout;
        contentsVisibility(contentView);
        break;
      case "QR Subscription":
        EsimContentsQrLayout contentsQrLayout =
            (EsimContentsQrLayout) findViewById(R.id.esim_contents_qr);
        contentView = contentsQrLayout;
        eSimContentView = contentsQrLayout;
        contentsVisibility(contentView);
        break;
      case "ODA Subscription":
        EsimContentsOdaLayout contentsOdaLayout =
            (EsimContentsOdaLayout) findViewById(R.id.esim_contents_oda);
        contentView = contentsOdaLayout;
        eSimContentView = contentsOdaLayout;
        contentsVisibility(contentView);
        break;
      default:
        break;
    }
    return eSimContentView;
  }

  private void contentsVisibility(View contentView) {
    // On the first call nothing has been shown yet, so there is nothing to hide. Calling again
    // with the same view hides it and then shows it again, so it ends up visible.
    if (lastDrawView != null) {
      lastDrawView.setVisibility(GONE);
    }
    lastDrawView = contentView;
    lastDrawView.setVisibility(VISIBLE);
  }
}
