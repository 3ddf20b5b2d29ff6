/*
 * Keeps typed references to the three menu items of the services_list_layout layout. It also holds
 * two bindable values: the ServiceListFragment that receives item clicks and a nullable Boolean
 * that sets one item's visibility. The static inflate and bind methods pass the layout id to
 * ViewDataBinding and cast the result. A subclass such as ServicesListLayoutBindingImpl implements
 * the setters, which store the values these getters return.
 */
package com.samsung.android.gearoplugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.CardSingleMenuLayout;
import com.samsung.android.gearoplugin.maininfo.services.ServiceListFragment;

public abstract class ServicesListLayoutBinding extends ViewDataBinding {

    public final CardSingleMenuLayout menuBixby;

    public final CardSingleMenuLayout menuSamsungPay;

    public final CardSingleMenuLayout menuStore;

    /**
     * Read by the click path of the subclass at the moment of each click, so replacing it changes
     * where later clicks go.
     */
    @Bindable
    protected ServiceListFragment mFragment;

    /**
     * A boxed Boolean, so null is allowed; ServicesListLayoutBindingImpl treats null as false and
     * hides the item.
     */
    @Bindable
    protected Boolean mSpayVisible;

    /**
     * Receives the three menu items already resolved by the subclass; each field is assigned once.
     */
    protected ServicesListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
        CardSingleMenuLayout menuBixby, CardSingleMenuLayout menuSamsungPay,
        CardSingleMenuLayout menuStore) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuBixby = menuBixby;
        this.menuSamsungPay = menuSamsungPay;
        this.menuStore = menuStore;
    }

    public abstract void setFragment(ServiceListFragment fragment);

    public ServiceListFragment getFragment() {
        return mFragment;
    }

    public abstract void setSpayVisible(Boolean spayVisible);

    public Boolean getSpayVisible() {
        return mSpayVisible;
    }

    /**
     * attachToRoot decides whether the layout is added to root or root only supplies layout
     * parameters.
     */
    @NonNull
    public static ServicesListLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ServicesListLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (ServicesListLayoutBinding)ViewDataBinding.<ServicesListLayoutBinding>inflateInternal(inflater, R.layout.services_list_layout, root, attachToRoot, component);
    }

    @NonNull
    public static ServicesListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ServicesListLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable Object component) {
        return (ServicesListLayoutBinding)ViewDataBinding.<ServicesListLayoutBinding>inflateInternal(inflater, R.layout.services_list_layout, null, false, component);
    }

    /**
     * The view must be the root of an inflated services_list_layout, because that layout id drives
     * the lookup.
     */
    public static ServicesListLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ServicesListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        return (ServicesListLayoutBinding)bind(component, view, R.layout.services_list_layout);
    }
}
