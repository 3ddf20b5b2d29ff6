/*
 * Keeps the SOS settings screen in step with its view model and click handler. Each setter stores
 * its value, sets its bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears those bits under the lock and updates only the views whose inputs changed. Bit 0x1 marks
 * a new model, 0x2 a new handler and 0x4 a full refresh from invalidateAll. The model's two
 * booleans switch four views between VISIBLE and GONE, and the handler is set on two items.
 */
package com.samsung.android.gearoplugin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.gearoplugin.R;

public class ActivitySettingSosBindingImpl extends ActivitySettingSosBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Lists views that have an id but no binding expression, with their slot in the bindings
        // array; slots 0 to 4 are filled from the views the layout tagged for expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sendSOSDivider, 5);
        sViewsWithIds.put(R.id.emergenyDivider, 6);
        sViewsWithIds.put(R.id.bmanagerScrollView, 7);
        sViewsWithIds.put(R.id.SendSOS, 8);
        sViewsWithIds.put(R.id.emergency_contact_title, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    public ActivitySettingSosBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: indices 0 to 4 come from tagged views and 5 to 9 from sViewsWithIds, and the
        // private constructor casts each slot to its field, e.g. slot 2 to FallDetection and slot
        // 8 to SendSOS.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivitySettingSosBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem) bindings[3]
            , (com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem) bindings[2]
            , (com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextItem) bindings[4]
            , (com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem) bindings[8]
            , (androidx.core.widget.NestedScrollView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[5]
            );
        // Clears the tags that marked these views for mapBindings; views found only by id (slots 5
        // to 9) keep theirs.
        this.EmergencyContact.setTag(null);
        this.FallDetection.setTag(null);
        this.MakeSOSCallsTo.setTag(null);
        // The root LinearLayout (slot 0) and the inner LinearLayout (slot 1) are held privately;
        // executeBindings never changes them.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // The field initializer has already set mDirtyFlags to all ones; invalidateAll replaces
        // that with 0x4, so the first executeBindings sets every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 10 and 2 are the same ids that setModel and setClickHandler pass to
        // notifyPropertyChanged; any other id returns false, so the caller knows this layout has
        // no such variable.
        boolean variableSet = true;
            if (10 == variableId) {
                setModel((com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSosViewModel) variable);
            }
            else if (2 == variableId) {
                setClickHandler((android.view.View.OnClickListener) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * The field is written before its flag bit, so executeBindings, which reads mModel after
     * taking the flags, sees the new model; notifyPropertyChanged(10) then informs property-change
     * listeners of this binding.
     */
    public void setModel(@Nullable com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSosViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    public void setClickHandler(@Nullable android.view.View.OnClickListener ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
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
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a setter that runs during this pass sets
        // fresh bits for the next pass instead of losing them.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Model and handler are read into locals once, so every view in this pass uses the same
        // values.
        com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSosViewModel model = mModel;
        android.view.View.OnClickListener clickHandler = mClickHandler;

        boolean modelIsGearHFPSupported = false;
        boolean modelIsSupportDetectFalls = false;
        int modelIsGearHFPSupportedVisibleGoneMboundView1AndroidViewViewGONEModelIsSupportDetectFallsVisibleGone = 0;
        int modelIsSupportDetectFallsVisibleGone = 0;

        // True for bit 0x1 (new model) or 0x4 (full refresh); a null model leaves both booleans
        // false, so all four views below become GONE.
        if ((dirtyFlags & 0x5L) != 0) {



                if (model != null) {
                    // read model.mIsGearHFPSupported
                    modelIsGearHFPSupported = model.mIsGearHFPSupported;
                    // read model.isSupportDetectFalls
                    modelIsSupportDetectFalls = model.isSupportDetectFalls;
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(modelIsGearHFPSupported) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(modelIsSupportDetectFalls) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read model.mIsGearHFPSupported ? android.view.View.VISIBLE : android.view.View.GONE
                modelIsGearHFPSupportedVisibleGoneMboundView1AndroidViewViewGONEModelIsSupportDetectFallsVisibleGone = ((modelIsGearHFPSupported) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read model.isSupportDetectFalls ? android.view.View.VISIBLE : android.view.View.GONE
                modelIsSupportDetectFallsVisibleGone = ((modelIsSupportDetectFalls) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Runs for bit 0x2 (new handler) or 0x4; the same handler, null included, goes to both
        // items.
        if ((dirtyFlags & 0x6L) != 0) {
            this.EmergencyContact.setOnClickListener(clickHandler);
            this.MakeSOSCallsTo.setOnClickListener(clickHandler);
        }
        // mIsGearHFPSupported drives MakeSOSCallsTo and emergenyDivider, and isSupportDetectFalls
        // drives FallDetection and sendSOSDivider. Example: after setModel with the first true and
        // the second false, the flags are 0x1, so the first two views become VISIBLE, the other
        // two GONE, and the listener block above is skipped because 0x1 & 0x6 is 0.
        if ((dirtyFlags & 0x5L) != 0) {
            this.FallDetection.setVisibility(modelIsSupportDetectFallsVisibleGone);
            this.MakeSOSCallsTo.setVisibility(modelIsGearHFPSupportedVisibleGoneMboundView1AndroidViewViewGONEModelIsSupportDetectFallsVisibleGone);
            this.emergenyDivider.setVisibility(modelIsGearHFPSupportedVisibleGoneMboundView1AndroidViewViewGONEModelIsSupportDetectFallsVisibleGone);
            this.sendSOSDivider.setVisibility(modelIsSupportDetectFallsVisibleGone);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): clickHandler
        flag 2 (0x4L): null
        flag 3 (0x8L): model.isSupportDetectFalls ? View.VISIBLE : View.GONE (false)
        flag 4 (0x10L): model.isSupportDetectFalls ? View.VISIBLE : View.GONE (true)
        flag 5 (0x20L): model.mIsGearHFPSupported ? View.VISIBLE : View.GONE (false)
        flag 6 (0x40L): model.mIsGearHFPSupported ? View.VISIBLE : View.GONE (true)
    flag mapping end*/
}
