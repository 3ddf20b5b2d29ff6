/*
 * Binds the SOS intro layout, whose views carry no binding expressions, so the work here is
 * finding views and keeping the two stored variables. The constructor resolves six views into
 * slots, clears the root's tag and requests a first pass. setModel and setClickHandler only store
 * their values, and executeBindings only clears the flags, so this class never changes a view.
 */
package com.samsung.android.gearoplugin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.gearoplugin.R;

public class ActivitySettingSosIntroBindingImpl extends ActivitySettingSosIntroBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view other than the root is found by id; slot 0 is the tagged root LinearLayout,
        // which gives the six slots that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bmanagerScrollView, 1);
        sViewsWithIds.put(R.id.pager_layout, 2);
        sViewsWithIds.put(R.id.pager, 3);
        sViewsWithIds.put(R.id.indicator_layout, 4);
        sViewsWithIds.put(R.id.set_contact_btn, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivitySettingSosIntroBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivitySettingSosIntroBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (com.samsung.android.gearoplugin.cards.CustomViewPagerSafety) bindings[3]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.Button) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag used to find the root LinearLayout; setRootTag then records this binding
        // on root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets bit 0x4 and requests a rebind, though the pass that follows only resets the flags.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * True from construction until the first executeBindings, since the setters in this class
     * never set a bit.
     */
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
        // Uses the same ids 10 and 2 as the SOS settings binding; any other id returns false.
        boolean variableSet = true;
            if (10 == variableId) {
                setModel((com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSosIntroViewModel) variable);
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
     * Stores the model for getModel without setting a flag or requesting a rebind, since no view
     * here reads it.
     */
    public void setModel(@Nullable com.samsung.android.gearoplugin.activity.setting.sos.viewmodel.HMSettingSosIntroViewModel Model) {
        this.mModel = Model;
    }
    public void setClickHandler(@Nullable android.view.View.OnClickListener ClickHandler) {
        this.mClickHandler = ClickHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are tracked (local field count 0)
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to apply, so the pass only zeroes the flags, after which
        // hasPendingBindings returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): clickHandler
        flag 2 (0x4L): null
    flag mapping end*/
}
