/*
 * Abstract data-binding class for the SOS-sending settings layout. It exposes that layout's views
 * as final fields, holds the bindable model and click handler, and provides static inflate and
 * bind factories that delegate to ViewDataBinding with R.layout.activity_setting_send_soses. The
 * concrete subclass passes the located views to the constructor and implements the two setters,
 * which write mModel and mClickHandler; the getters here return those fields.
 */
package com.samsung.android.gearoplugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSendSOSesViewModel;
import com.samsung.android.gearoplugin.cards.CustomViewPagerSafety;

public abstract class ActivitySettingSendSosesBinding extends ViewDataBinding {
  @NonNull
  public final SettingDoubleTextWithSwitchItem SettingDelayTimer;

  @NonNull
  public final SettingDoubleTextWithSwitchItem SettingSilentCall;

  @NonNull
  public final View SettingSilentCallDivider;

  @NonNull
  public final NestedScrollView bmanagerScrollView;

  @NonNull
  public final LinearLayout indicatorLayout;

  @NonNull
  public final CustomViewPagerSafety pager;

  @NonNull
  public final LinearLayout pager2;

  @NonNull
  public final MainSwitch sosBtn;

  /**
   * Written by the subclass's setModel; getModel returns null until a model has been set.
   */
  @Bindable
  protected HMSettingSendSOSesViewModel mModel;

  @Bindable
  protected View.OnClickListener mClickHandler;

  /**
   * Receives views that the subclass has already located in the inflated layout; _localFieldCount
   * counts watched observable fields, and the subclass passes 0.
   */
  protected ActivitySettingSendSosesBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SettingDoubleTextWithSwitchItem SettingDelayTimer,
      SettingDoubleTextWithSwitchItem SettingSilentCall, View SettingSilentCallDivider,
      NestedScrollView bmanagerScrollView, LinearLayout indicatorLayout, CustomViewPagerSafety pager,
      LinearLayout pager2, MainSwitch sosBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.SettingDelayTimer = SettingDelayTimer;
    this.SettingSilentCall = SettingSilentCall;
    this.SettingSilentCallDivider = SettingSilentCallDivider;
    this.bmanagerScrollView = bmanagerScrollView;
    this.indicatorLayout = indicatorLayout;
    this.pager = pager;
    this.pager2 = pager2;
    this.sosBtn = sosBtn;
  }

  /**
   * Implementations store the model, set a dirty bit and request a rebind, so the views change on
   * the next binding pass.
   */
  public abstract void setModel(@Nullable HMSettingSendSOSesViewModel model);

  @Nullable
  public HMSettingSendSOSesViewModel getModel() {
    return mModel;
  }

  public abstract void setClickHandler(@Nullable View.OnClickListener clickHandler);

  @Nullable
  public View.OnClickListener getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static ActivitySettingSendSosesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingSendSosesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding; root and attachToRoot behave as in
    // LayoutInflater.
    return ViewDataBinding.<ActivitySettingSendSosesBinding>inflateInternal(inflater, R.layout.activity_setting_send_soses, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingSendSosesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingSendSosesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must attach the returned root view itself.
    return ViewDataBinding.<ActivitySettingSendSosesBinding>inflateInternal(inflater, R.layout.activity_setting_send_soses, null, false, component);
  }

  public static ActivitySettingSendSosesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingSendSosesBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from this layout; the cast assumes the view came from that
    // layout.
    return (ActivitySettingSendSosesBinding)bind(component, view, R.layout.activity_setting_send_soses);
  }
}
