/*
 * Keeps typed references to the views of the activity_setting_sos layout, and holds the two
 * bindable values that drive them: the SOS settings view model and a click handler. The static
 * inflate and bind methods pass that layout id to ViewDataBinding and cast what it returns. The
 * setters are left to a subclass such as ActivitySettingSosBindingImpl, which writes mModel and
 * mClickHandler, and the getters here read those values back. Every view reference is fixed once,
 * in the constructor.
 */
package com.samsung.android.gearoplugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSosViewModel;

public abstract class ActivitySettingSosBinding extends ViewDataBinding {

    public final SettingDoubleTextItem EmergencyContact;

    public final SettingDoubleTextWithSwitchItem FallDetection;

    public final SettingDoubleTextItem MakeSOSCallsTo;

    public final SettingDoubleTextWithSwitchItem SendSOS;

    public final NestedScrollView bmanagerScrollView;

    public final TextView emergencyContactTitle;

    public final View emergenyDivider;

    public final View sendSOSDivider;

    /**
     * Written by the subclass setModel; getModel returns the last value stored, or null before any
     * call.
     */
    @Bindable
    protected HMSettingSosViewModel mModel;

    @Bindable
    protected View.OnClickListener mClickHandler;

    /**
     * Receives each view already resolved by the subclass; _localFieldCount is how many observable
     * fields the subclass watches, which is 0 in ActivitySettingSosBindingImpl.
     */
    protected ActivitySettingSosBinding(Object _bindingComponent, View _root, int _localFieldCount,
        SettingDoubleTextItem EmergencyContact, SettingDoubleTextWithSwitchItem FallDetection,
        SettingDoubleTextItem MakeSOSCallsTo, SettingDoubleTextWithSwitchItem SendSOS,
        NestedScrollView bmanagerScrollView, TextView emergencyContactTitle, View emergenyDivider,
        View sendSOSDivider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.EmergencyContact = EmergencyContact;
        this.FallDetection = FallDetection;
        this.MakeSOSCallsTo = MakeSOSCallsTo;
        this.SendSOS = SendSOS;
        this.bmanagerScrollView = bmanagerScrollView;
        this.emergencyContactTitle = emergencyContactTitle;
        this.emergenyDivider = emergenyDivider;
        this.sendSOSDivider = sendSOSDivider;
    }

    public abstract void setModel(HMSettingSosViewModel model);

    public HMSettingSosViewModel getModel() {
        return mModel;
    }

    public abstract void setClickHandler(View.OnClickListener clickHandler);

    public View.OnClickListener getClickHandler() {
        return mClickHandler;
    }

    /**
     * Uses the default binding component; with attachToRoot true the inflated layout is added to
     * root, and with false root only supplies layout parameters.
     */
    @NonNull
    public static ActivitySettingSosBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySettingSosBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivitySettingSosBinding)ViewDataBinding.<ActivitySettingSosBinding>inflateInternal(inflater, R.layout.activity_setting_sos, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the caller must add the returned root view to a container
     * itself.
     */
    @NonNull
    public static ActivitySettingSosBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySettingSosBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (ActivitySettingSosBinding)ViewDataBinding.<ActivitySettingSosBinding>inflateInternal(inflater, R.layout.activity_setting_sos, null, false, component);
    }

    /**
     * Binds an already inflated view, which must be the root of an activity_setting_sos layout
     * because that layout id is what the lookup uses.
     */
    public static ActivitySettingSosBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySettingSosBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivitySettingSosBinding)bind(component, view, R.layout.activity_setting_sos);
    }
}
