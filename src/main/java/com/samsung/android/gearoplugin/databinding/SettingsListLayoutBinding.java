/*
 * Exposes the settings list screen's menu cards, and the divider views between some of them, as
 * final fields so callers reach each card directly. The static factories either inflate
 * R.layout.settings_list_layout or wrap a view already inflated from it. They all go through
 * ViewDataBinding, which returns the binding registered for that layout; that result is cast to
 * this abstract type. Each overload without a component argument fills in DataBindingUtil's
 * default component and forwards to the deprecated overload that takes one.
 */
package com.samsung.android.gearoplugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout;
import com.samsung.android.gearoplugin.activity.setting.items.CardSingleMenuLayout;

/**
 * Holds no state beyond view references assigned once in the constructor; because the fields are
 * final and marked non-null, a subclass must pass every view in.
 */
public abstract class SettingsListLayoutBinding extends ViewDataBinding {
    /**
     * Menu cards come in two kinds: CardSingleMenuLayout for About watch, Labs and Watch software
     * update, and CardDoubleTextMenuLayout for the rest.
     */
    @NonNull
    public final CardSingleMenuLayout menuAboutWatch;
    @NonNull
    public final CardDoubleTextMenuLayout menuAccessibility;
    @NonNull
    public final CardDoubleTextMenuLayout menuAccountAndBackup;
    @NonNull
    public final CardDoubleTextMenuLayout menuAddContentToYourWatch;
    @NonNull
    public final CardDoubleTextMenuLayout menuAdvanced;
    /**
     * Divider fields are plain Views, and only six menus have one: advanced, display, general,
     * labs, mobile plans and notifications.
     */
    @NonNull
    public final View menuAdvancedDivider;
    @NonNull
    public final CardDoubleTextMenuLayout menuBattery;
    @NonNull
    public final CardDoubleTextMenuLayout menuDisplay;
    @NonNull
    public final View menuDisplayDivider;
    @NonNull
    public final CardDoubleTextMenuLayout menuGeneral;
    @NonNull
    public final View menuGeneralDivider;
    @NonNull
    public final CardSingleMenuLayout menuLabs;
    @NonNull
    public final View menuLabsDivider;
    @NonNull
    public final CardDoubleTextMenuLayout menuMobilePlans;
    @NonNull
    public final View menuMobilePlansDivider;
    @NonNull
    public final CardDoubleTextMenuLayout menuNotifications;
    @NonNull
    public final View menuNotificationsDivider;
    @NonNull
    public final CardDoubleTextMenuLayout menuSoundAndVibration;
    @NonNull
    public final CardDoubleTextMenuLayout menuSyncPhoneSettings;
    @NonNull
    public final CardSingleMenuLayout menuWatchSoftwareUpdate;

    /**
     * Passes the binding component, the root view and the count of observed local fields straight
     * to ViewDataBinding, then takes the twenty views in the same order as the fields; a subclass
     * that swaps two arguments of the same type still compiles but wires the wrong view to a
     * field.
     */
    protected SettingsListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                        CardSingleMenuLayout menuAboutWatch,
                                        CardDoubleTextMenuLayout menuAccessibility,
                                        CardDoubleTextMenuLayout menuAccountAndBackup,
                                        CardDoubleTextMenuLayout menuAddContentToYourWatch,
                                        CardDoubleTextMenuLayout menuAdvanced,
                                        View menuAdvancedDivider,
                                        CardDoubleTextMenuLayout menuBattery,
                                        CardDoubleTextMenuLayout menuDisplay,
                                        View menuDisplayDivider,
                                        CardDoubleTextMenuLayout menuGeneral,
                                        View menuGeneralDivider,
                                        CardSingleMenuLayout menuLabs,
                                        View menuLabsDivider,
                                        CardDoubleTextMenuLayout menuMobilePlans,
                                        View menuMobilePlansDivider,
                                        CardDoubleTextMenuLayout menuNotifications,
                                        View menuNotificationsDivider,
                                        CardDoubleTextMenuLayout menuSoundAndVibration,
                                        CardDoubleTextMenuLayout menuSyncPhoneSettings,
                                        CardSingleMenuLayout menuWatchSoftwareUpdate
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuAboutWatch = menuAboutWatch;
        this.menuAccessibility = menuAccessibility;
        this.menuAccountAndBackup = menuAccountAndBackup;
        this.menuAddContentToYourWatch = menuAddContentToYourWatch;
        this.menuAdvanced = menuAdvanced;
        this.menuAdvancedDivider = menuAdvancedDivider;
        this.menuBattery = menuBattery;
        this.menuDisplay = menuDisplay;
        this.menuDisplayDivider = menuDisplayDivider;
        this.menuGeneral = menuGeneral;
        this.menuGeneralDivider = menuGeneralDivider;
        this.menuLabs = menuLabs;
        this.menuLabsDivider = menuLabsDivider;
        this.menuMobilePlans = menuMobilePlans;
        this.menuMobilePlansDivider = menuMobilePlansDivider;
        this.menuNotifications = menuNotifications;
        this.menuNotificationsDivider = menuNotificationsDivider;
        this.menuSoundAndVibration = menuSoundAndVibration;
        this.menuSyncPhoneSettings = menuSyncPhoneSettings;
        this.menuWatchSoftwareUpdate = menuWatchSoftwareUpdate;
    }

    /**
     * With attachToRoot true the new tree is added to root; with false, root, which may be null,
     * only supplies layout parameters for the returned binding's root view.
     */
    public static SettingsListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingsListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast holds only because the binding registered for this layout is a
        // SettingsListLayoutBinding subclass; inflateInternal itself returns a plain
        // ViewDataBinding.
        return (SettingsListLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.settings_list_layout, root, attachToRoot, component);
    }

    /**
     * For a detached screen: there is no parent, nothing is attached, and the default component is
     * used.
     */
    public static SettingsListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingsListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false means the root view gets no layout parameters from
        // a parent until it is added somewhere.
        return (SettingsListLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.settings_list_layout, (ViewGroup)null, false, component);
    }

    /**
     * For a view tree already inflated from settings_list_layout, bound with the default
     * component.
     */
    public static SettingsListLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingsListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The argument order differs from inflate: ViewDataBinding.bind takes the component first,
        // then the view and the layout id it must match.
        return (SettingsListLayoutBinding)ViewDataBinding.bind(component, view, R.layout.settings_list_layout);
    }
}
