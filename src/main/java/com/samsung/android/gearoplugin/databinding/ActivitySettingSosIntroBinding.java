/*
 * Keeps typed references to the views of the activity_setting_sos_intro layout, and holds the
 * bindable intro view model and click handler. The static inflate and bind methods pass that
 * layout id to ViewDataBinding and cast the result. The setters are left to a subclass such as
 * ActivitySettingSosIntroBindingImpl, and the getters read back what it stored.
 */
package com.samsung.android.gearoplugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSosIntroViewModel;
import com.samsung.android.gearoplugin.cards.CustomViewPagerSafety;

public abstract class ActivitySettingSosIntroBinding extends ViewDataBinding {

    public final NestedScrollView bmanagerScrollView;

    public final LinearLayout indicatorLayout;

    public final CustomViewPagerSafety pager;

    public final LinearLayout pagerLayout;

    public final Button setContactBtn;

    /**
     * Holds whatever the subclass setModel stored; null until it is called.
     */
    @Bindable
    protected HMSettingSosIntroViewModel mModel;

    @Bindable
    protected View.OnClickListener mClickHandler;

    /**
     * Views arrive already resolved by the subclass; each field is assigned once here and never
     * replaced.
     */
    protected ActivitySettingSosIntroBinding(Object _bindingComponent, View _root, int _localFieldCount,
        NestedScrollView bmanagerScrollView, LinearLayout indicatorLayout,
        CustomViewPagerSafety pager, LinearLayout pagerLayout, Button setContactBtn) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bmanagerScrollView = bmanagerScrollView;
        this.indicatorLayout = indicatorLayout;
        this.pager = pager;
        this.pagerLayout = pagerLayout;
        this.setContactBtn = setContactBtn;
    }

    public abstract void setModel(HMSettingSosIntroViewModel model);

    public HMSettingSosIntroViewModel getModel() {
        return mModel;
    }

    public abstract void setClickHandler(View.OnClickListener clickHandler);

    public View.OnClickListener getClickHandler() {
        return mClickHandler;
    }

    /**
     * With attachToRoot true the inflated layout is added to root; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static ActivitySettingSosIntroBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySettingSosIntroBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ActivitySettingSosIntroBinding)ViewDataBinding.<ActivitySettingSosIntroBinding>inflateInternal(inflater, R.layout.activity_setting_sos_intro, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and with the default component; the caller must attach the returned
     * root view itself.
     */
    @NonNull
    public static ActivitySettingSosIntroBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivitySettingSosIntroBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (ActivitySettingSosIntroBinding)ViewDataBinding.<ActivitySettingSosIntroBinding>inflateInternal(inflater, R.layout.activity_setting_sos_intro, null, false, component);
    }

    /**
     * The view must be the root of an inflated activity_setting_sos_intro layout, because that
     * layout id drives the lookup.
     */
    public static ActivitySettingSosIntroBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivitySettingSosIntroBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivitySettingSosIntroBinding)bind(component, view, R.layout.activity_setting_sos_intro);
    }
}
