/*
 * Abstract data-binding class for the fall-detection settings layout. It exposes the layout's
 * views as final fields, holds the bindable model and click handler, and offers static inflate and
 * bind factories that delegate to ViewDataBinding with R.layout.activity_setting_fall_detect. The
 * concrete subclass passes the view references to the constructor and implements setModel and
 * setClickHandler, which write mModel and mClickHandler; the getters here return those fields.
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
import com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingFallDetectViewModel;
import com.samsung.android.gearoplugin.cards.CustomViewPagerSafety;

public abstract class ActivitySettingFallDetectBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView bmanagerScrollView;

  @NonNull
  public final MainSwitch fallDetectOnoffBtn;

  @NonNull
  public final SettingDoubleTextWithSwitchItem fallDetectSensitivity;

  @NonNull
  public final LinearLayout indicatorLayout;

  @NonNull
  public final View makeSosCallDivider;

  @NonNull
  public final SettingDoubleTextWithSwitchItem makeSosCalls;

  @NonNull
  public final CustomViewPagerSafety pager;

  @NonNull
  public final LinearLayout pager2;

  /**
   * Written by the subclass's setModel; getModel returns null until a model has been set.
   */
  @Bindable
  protected HMSettingFallDetectViewModel mModel;

  @Bindable
  protected View.OnClickListener mClickHandler;

  /**
   * Receives views that the subclass has already located in the inflated layout; _localFieldCount
   * is the number of observable fields the binding watches, which the subclass passes as 0.
   */
  protected ActivitySettingFallDetectBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NestedScrollView bmanagerScrollView, MainSwitch fallDetectOnoffBtn,
      SettingDoubleTextWithSwitchItem fallDetectSensitivity, LinearLayout indicatorLayout,
      View makeSosCallDivider, SettingDoubleTextWithSwitchItem makeSosCalls,
      CustomViewPagerSafety pager, LinearLayout pager2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bmanagerScrollView = bmanagerScrollView;
    this.fallDetectOnoffBtn = fallDetectOnoffBtn;
    this.fallDetectSensitivity = fallDetectSensitivity;
    this.indicatorLayout = indicatorLayout;
    this.makeSosCallDivider = makeSosCallDivider;
    this.makeSosCalls = makeSosCalls;
    this.pager = pager;
    this.pager2 = pager2;
  }

  /**
   * Implementations store the model, mark it dirty and request a rebind, so the views change on
   * the next binding pass rather than immediately.
   */
  public abstract void setModel(@Nullable HMSettingFallDetectViewModel model);

  @Nullable
  public HMSettingFallDetectViewModel getModel() {
    return mModel;
  }

  public abstract void setClickHandler(@Nullable View.OnClickListener clickHandler);

  @Nullable
  public View.OnClickListener getClickHandler() {
    return mClickHandler;
  }

  @NonNull
  public static ActivitySettingFallDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingFallDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding created for it; root and attachToRoot behave as
    // in LayoutInflater.
    return ViewDataBinding.<ActivitySettingFallDetectBinding>inflateInternal(inflater, R.layout.activity_setting_fall_detect, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySettingFallDetectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingFallDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the caller must add the returned root view to a
    // hierarchy itself.
    return ViewDataBinding.<ActivitySettingFallDetectBinding>inflateInternal(inflater, R.layout.activity_setting_fall_detect, null, false, component);
  }

  public static ActivitySettingFallDetectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingFallDetectBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view that was already inflated from this layout; the cast assumes the view came from
    // that layout.
    return (ActivitySettingFallDetectBinding)bind(component, view, R.layout.activity_setting_fall_detect);
  }
}
