/*
 * Concrete binding for the SOS-sending settings layout. The constructor locates ten views by slot,
 * passes eight to the base class, clears binding tags and calls invalidateAll. Setters record a
 * dirty bit and request a rebind; executeBindings takes and clears the bits under the instance
 * lock and applies only what changed. The click handler goes on the delay-timer and silent-call
 * rows, and the model's HFP flag shows or hides the silent-call row and its divider. The sos_btn
 * switch is reached by id and gets no binding here.
 */
package com.samsung.android.gearoplugin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.gearoplugin.R;

public class ActivitySettingSendSosesBindingImpl extends ActivitySettingSendSosesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views reached by id fill slots 5 to 9; slots 0 to 4 are the views whose binding tags the
        // constructor clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bmanagerScrollView, 5);
        sViewsWithIds.put(R.id.sos_btn, 6);
        sViewsWithIds.put(R.id.pager2, 7);
        sViewsWithIds.put(R.id.pager, 8);
        sViewsWithIds.put(R.id.indicator_layout, 9);
    }

    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final LinearLayout mboundView1;

    public ActivitySettingSendSosesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the bindings array, covering slots 0 through 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ActivitySettingSendSosesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
              , (com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem) bindings[4]
              , (com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem) bindings[2]
              , (android.view.View) bindings[3]
              , (androidx.core.widget.NestedScrollView) bindings[5]
              , (android.widget.LinearLayout) bindings[9]
              , (com.samsung.android.gearoplugin.cards.CustomViewPagerSafety) bindings[8]
              , (android.widget.LinearLayout) bindings[7]
              , (com.samsung.android.gearoplugin.activity.notification.common.view.MainSwitch) bindings[6]
        );
        // The tags served mapBindings in finding these views and are cleared once the views are
        // held in fields.
        this.SettingDelayTimer.setTag(null);
        this.SettingSilentCall.setTag(null);
        this.SettingSilentCallDivider.setTag(null);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Tags the root with this binding so a later bind() on the root finds it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is nonzero under both masks 0x5 and 0x6, so the next executeBindings reapplies
            // visibility and listeners.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Ids 10 and 2 match the ids the setters pass to notifyPropertyChanged; any other id
        // returns false.
        if (10 == variableId) {
            setModel((com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSendSOSesViewModel) variable);
        } else if (2 == variableId) {
            setClickHandler((android.view.View.OnClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setModel(@Nullable com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSendSOSesViewModel Model) {
        this.mModel = Model;
        synchronized (this) {
            // Bit 0x1 marks the model as changed; setClickHandler uses 0x2.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    public void setClickHandler(@Nullable android.view.View.OnClickListener ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are tracked (local field count 0)
        return false;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags under the lock lets a setter that runs during this pass
            // set a new bit and trigger another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSendSOSesViewModel Model = mModel;
        final View.OnClickListener clickHandler = mClickHandler;

        int ViewmodelIsGearHFPSupportedInt0x0 = 0;
        boolean Model_mIsGearHFPSupported = false;

        // Mask 0x5 matches when the model changed or everything was invalidated.
        if ((dirtyFlags & 0x5L) != 0) {


            // With a null model the flag stays false, so the silent-call row and divider become
            // GONE.
            if (Model != null) {
                // read model.mIsGearHFPSupported
                Model_mIsGearHFPSupported = Model.mIsGearHFPSupported;
            }
        // 0x10 or 0x8 records which branch was taken, in the local copy only.
        if((dirtyFlags & 0x5L) != 0) {
            if(Model_mIsGearHFPSupported) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }

            // HFP support decides whether the silent call row is shown
            ViewmodelIsGearHFPSupportedInt0x0 = ((Model_mIsGearHFPSupported) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x6 matches a changed handler or full invalidation; a null handler clears the
        // listener from both rows.
        if ((dirtyFlags & 0x6L) != 0) {

            this.SettingDelayTimer.setOnClickListener(clickHandler);
            this.SettingSilentCall.setOnClickListener(clickHandler);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // For example, with HFP supported both views become VISIBLE; otherwise both become
            // GONE.
            this.SettingSilentCall.setVisibility(ViewmodelIsGearHFPSupportedInt0x0);
            this.SettingSilentCallDivider.setVisibility(ViewmodelIsGearHFPSupportedInt0x0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
