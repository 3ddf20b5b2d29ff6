/*
 * Concrete binding for the settings list: it maps the layout's views once, clears their tags, and
 * routes a click on any of the fourteen menu cards to the matching SettingsMenuLaunchHelper
 * method. Each card gets its own listener object, built with this object and a numeric source id,
 * and _internalCallbackOnClick switches on that id to pick the launch call. Listeners are attached
 * lazily: the constructor marks the binding dirty through invalidateAll, and executeBindings reads
 * and clears the dirty bits under the object's lock before setting them. With no variables or
 * observed fields, invalidateAll is the only thing that makes the binding dirty.
 */
package com.samsung.android.gearoplugin.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.fragment.settings.SettingsMenuLaunchHelper;
import com.samsung.android.gearoplugin.generated.callback.OnClickListener;

/**
 * Implementing OnClickListener.Listener lets one method on this object serve all fourteen
 * listeners.
 */
public class SettingsListLayoutBindingImpl extends SettingsListLayoutBinding implements OnClickListener.Listener {

    /**
     * There are no included layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The six dividers are found by resource id and stored at fixed slots 19 through 24 of the
     * bindings array; mapBindings fills slots 0 to 18 from the layout itself.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.menu_notifications_divider, 19);
        sViewsWithIds.put(R.id.menu_general_divider, 20);
        sViewsWithIds.put(R.id.menu_labs_divider, 21);
        sViewsWithIds.put(R.id.menu_display_divider, 22);
        sViewsWithIds.put(R.id.menu_advanced_divider, 23);
        sViewsWithIds.put(R.id.menu_mobile_plans_divider, 24);
    }

    /**
     * The scroll view root (slot 0) and the LinearLayout groups at slots 1, 9, 12 and 15 have no
     * public field; they are kept here so their tags can be cleared.
     */
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView15;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    /**
     * Each callback field holds a listener whose source id is three less than the number in its
     * name; for example, mCallback17 carries 14. executeBindings decides which card gets which
     * listener.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Bit 0 means the listeners must be attached. Starting at -1L sets every bit, so the binding
     * counts as pending even before the constructor's invalidateAll narrows the flags to 1L.
     */
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks root and fills a 25-slot array, with indices 0 to 24, one slot per bound
     * view.
     */
    public SettingsListLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }

    private SettingsListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unpacks the slots in the order of the parent constructor's parameters; for example, slot
        // 18 becomes menuAboutWatch, slot 2 menuNotifications and slot 23 menuAdvancedDivider. The
        // 0 is the number of observed local fields, which matches onFieldChange watching nothing.
        super(bindingComponent, root, 0, (com.samsung.android.gearoplugin.activity.setting.items.CardSingleMenuLayout) bindings[18], (com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout) bindings[11], (com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout) bindings[13], (com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout) bindings[7], (com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout) bindings[5], (android.view.View) bindings[23], (com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout) bindings[6], (com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout) bindings[4], (android.view.View) bindings[22], (com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout) bindings[10], (android.view.View) bindings[20], (com.samsung.android.gearoplugin.activity.setting.items.CardSingleMenuLayout) bindings[17], (android.view.View) bindings[21], (com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout) bindings[8], (android.view.View) bindings[24], (com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout) bindings[2], (android.view.View) bindings[19], (com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout) bindings[3], (com.samsung.android.gearoplugin.activity.setting.items.CardDoubleTextMenuLayout) bindings[14], (com.samsung.android.gearoplugin.activity.setting.items.CardSingleMenuLayout) bindings[16]);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clearing the tags leaves no binding marker on the mapped views; the dividers are skipped
        // because they were found by id rather than by tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView15 = (android.widget.LinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.menuAboutWatch.setTag(null);
        this.menuAccessibility.setTag(null);
        this.menuAccountAndBackup.setTag(null);
        this.menuAddContentToYourWatch.setTag(null);
        this.menuAdvanced.setTag(null);
        this.menuBattery.setTag(null);
        this.menuDisplay.setTag(null);
        this.menuGeneral.setTag(null);
        this.menuLabs.setTag(null);
        this.menuMobilePlans.setTag(null);
        this.menuNotifications.setTag(null);
        this.menuSoundAndVibration.setTag(null);
        this.menuSyncPhoneSettings.setTag(null);
        this.menuWatchSoftwareUpdate.setTag(null);
        // Stores this binding on root, so a later bind on the same view can return it instead of
        // mapping again.
        setRootTag(root);
        // listeners
        this.mCallback17 = new OnClickListener(this, 14);
        this.mCallback15 = new OnClickListener(this, 12);
        this.mCallback13 = new OnClickListener(this, 10);
        this.mCallback11 = new OnClickListener(this, 8);
        this.mCallback8 = new OnClickListener(this, 5);
        this.mCallback6 = new OnClickListener(this, 3);
        this.mCallback4 = new OnClickListener(this, 1);
        this.mCallback16 = new OnClickListener(this, 13);
        this.mCallback14 = new OnClickListener(this, 11);
        this.mCallback12 = new OnClickListener(this, 9);
        this.mCallback10 = new OnClickListener(this, 7);
        this.mCallback9 = new OnClickListener(this, 6);
        this.mCallback7 = new OnClickListener(this, 4);
        this.mCallback5 = new OnClickListener(this, 2);
        // Sets the dirty bit and schedules the first executeBindings, which attaches the
        // listeners; until that runs, the cards have no listener from this binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same lock as hasPendingBindings and executeBindings, so a reset there and a set
        // here cannot interleave.
        synchronized(this) {
                mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // After one executeBindings the flags are 0, so this returns false until invalidateAll
            // is called again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // This binding keeps no variables, so it stores nothing and reports true for any id or
        // value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change can mark the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags under the lock, then working outside it, means an
            // invalidateAll that arrives mid-binding sets a fresh bit for the next pass instead of
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0 guards all fourteen setOnClickListener calls; for example, menuNotifications gets
        // mCallback4, whose source id 1 reaches case 1 and launchNotifications.
        if ((dirtyFlags & 0x1L) != 0) {
                this.menuAboutWatch.setOnClickListener(this.mCallback17);
                this.menuAccessibility.setOnClickListener(this.mCallback12);
                this.menuAccountAndBackup.setOnClickListener(this.mCallback13);
                this.menuAddContentToYourWatch.setOnClickListener(this.mCallback9);
                this.menuAdvanced.setOnClickListener(this.mCallback7);
                this.menuBattery.setOnClickListener(this.mCallback8);
                this.menuDisplay.setOnClickListener(this.mCallback6);
                this.menuGeneral.setOnClickListener(this.mCallback11);
                this.menuLabs.setOnClickListener(this.mCallback16);
                this.menuMobilePlans.setOnClickListener(this.mCallback10);
                this.menuNotifications.setOnClickListener(this.mCallback4);
                this.menuSoundAndVibration.setOnClickListener(this.mCallback5);
                this.menuSyncPhoneSettings.setOnClickListener(this.mCallback14);
                this.menuWatchSoftwareUpdate.setOnClickListener(this.mCallback15);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // The sourceId ties the click back to its card through the callback table built in the
        // constructor; for example, a tap on menuAboutWatch arrives with 14 from mCallback17 and
        // calls launchAboutWatch. Ids outside 1 to 14 match no case, so nothing happens.
        switch(sourceId) {
            case 1: {
                SettingsMenuLaunchHelper.launchNotifications(callbackArg_0);
                break;
            }
            case 2: {
                SettingsMenuLaunchHelper.launchSoundAndVibration(callbackArg_0);
                break;
            }
            case 3: {
                SettingsMenuLaunchHelper.launchDisplay(callbackArg_0);
                break;
            }
            case 4: {
                SettingsMenuLaunchHelper.launchAdvanced(callbackArg_0);
                break;
            }
            case 5: {
                SettingsMenuLaunchHelper.launchBattery(callbackArg_0);
                break;
            }
            case 6: {
                // The helper's name differs from the field: menuAddContentToYourWatch reaches this
                // case through mCallback9, which carries id 6.
                SettingsMenuLaunchHelper.launchAddContents(callbackArg_0);
                break;
            }
            case 7: {
                SettingsMenuLaunchHelper.launchMobilePlans(callbackArg_0);
                break;
            }
            case 8: {
                SettingsMenuLaunchHelper.launchGeneral(callbackArg_0);
                break;
            }
            case 9: {
                SettingsMenuLaunchHelper.launchAccessibility(callbackArg_0);
                break;
            }
            case 10: {
                SettingsMenuLaunchHelper.launchAccountAndBackup(callbackArg_0);
                break;
            }
            case 11: {
                SettingsMenuLaunchHelper.launchSyncPhoneSettings(callbackArg_0);
                break;
            }
            case 12: {
                SettingsMenuLaunchHelper.launchWatchSoftwareUpdate(callbackArg_0);
                break;
            }
            case 13: {
                SettingsMenuLaunchHelper.launchLabs(callbackArg_0);
                break;
            }
            case 14: {
                SettingsMenuLaunchHelper.launchAboutWatch(callbackArg_0);
                break;
            }
        }
    }
}
