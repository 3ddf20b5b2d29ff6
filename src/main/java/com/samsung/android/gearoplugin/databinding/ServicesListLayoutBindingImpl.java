/*
 * Binds the services list: three menu items each get a fixed click listener, and one item's
 * visibility follows mSpayVisible. The constructor builds three listeners tagged with ids 1 to 3,
 * and _internalCallbackOnClick switches on that id and forwards the clicked view to the current
 * fragment's onClickItem. The setters mark bit 0x1 (fragment) or 0x2 (visibility) in mDirtyFlags
 * and request a rebind. executeBindings sets the listeners only on a full refresh (0x4), and sets
 * the visibility on 0x2 or 0x4.
 */
package com.samsung.android.gearoplugin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Implements the callback Listener interface so the three click listeners built in the constructor
 * can call back into _internalCallbackOnClick.
 */
public class ServicesListLayoutBindingImpl extends ServicesListLayoutBinding implements com.samsung.android.gearoplugin.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is found by id alone; all five slots come from views the layout tagged for
        // expressions.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    // listeners
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;

    public ServicesListLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: 0 is the NestedScrollView root, 1 its LinearLayout, and 2 to 4 the menu
        // items in the order the private constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ServicesListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.samsung.android.gearoplugin.activity.setting.items.CardSingleMenuLayout) bindings[4]
            , (com.samsung.android.gearoplugin.activity.setting.items.CardSingleMenuLayout) bindings[3]
            , (com.samsung.android.gearoplugin.activity.setting.items.CardSingleMenuLayout) bindings[2]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.menuBixby.setTag(null);
        this.menuSamsungPay.setTag(null);
        this.menuStore.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.samsung.android.gearoplugin.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.samsung.android.gearoplugin.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.samsung.android.gearoplugin.generated.callback.OnClickListener(this, 2);
        // Sets bit 0x4, the only bit that installs the click listeners in executeBindings.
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
        // Ids 5 and 13 match the ids that setFragment and setSpayVisible pass to
        // notifyPropertyChanged; any other id returns false.
        boolean variableSet = true;
            if (5 == variableId) {
                setFragment((com.samsung.android.gearoplugin.maininfo.services.ServiceListFragment) variable);
            }
            else if (13 == variableId) {
                setSpayVisible((java.lang.Boolean) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * No block in executeBindings tests bit 0x1; a new fragment still takes effect, because the
     * click callback reads mFragment at click time.
     */
    public void setFragment(@Nullable com.samsung.android.gearoplugin.maininfo.services.ServiceListFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    /**
     * Bit 0x2 makes the next executeBindings recompute the visibility of the item this value
     * controls.
     */
    public void setSpayVisible(@Nullable java.lang.Boolean SpayVisible) {
        this.mSpayVisible = SpayVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // no observable fields are tracked (local field count 0)
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and cleared under the lock, so bits a setter sets during this pass
        // wait for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.samsung.android.gearoplugin.maininfo.services.ServiceListFragment fragment = mFragment;
        java.lang.Boolean spayVisible = mSpayVisible;

        int castSpayVisibleIntVisibleGone = 0;
        boolean castSpayVisible = false;

        // safeUnbox turns null into false, so setSpayVisible(null) and Boolean.FALSE both give
        // GONE, and Boolean.TRUE gives VISIBLE.
        if ((dirtyFlags & 0x6L) != 0) {



                // read ViewDataBinding.safeUnbox(spayVisible)
                castSpayVisible = ViewDataBinding.safeUnbox(spayVisible);
            if((dirtyFlags & 0x6L) != 0) {
                if(castSpayVisible) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                // read ViewDataBinding.safeUnbox(spayVisible) ? View.VISIBLE : View.GONE
                castSpayVisibleIntVisibleGone = ((castSpayVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Only a full refresh sets the listeners; they never change, so later passes skip this.
        // The items in slots 4, 3 and 2 get listener ids 3, 2 and 1.
        if ((dirtyFlags & 0x4L) != 0) {

            this.menuBixby.setOnClickListener(mCallback3);
            this.menuSamsungPay.setOnClickListener(mCallback2);
            this.menuStore.setOnClickListener(mCallback1);
        }
        // Runs on 0x2 or 0x4; on the first pass, with no value set yet, the item is GONE.
        if ((dirtyFlags & 0x6L) != 0) {

            this.menuSamsungPay.setVisibility(castSpayVisibleIntVisibleGone);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // fragment
        com.samsung.android.gearoplugin.maininfo.services.ServiceListFragment fragment = mFragment;
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;
        // fragment != null
        boolean fragmentJavaLangObjectNull1 = false;
        // fragment != null
        boolean fragmentJavaLangObjectNull2 = false;



        // The callback reads mFragment once into a local, so the null check and the call use the
        // same reference. Every source id does the same thing: it passes the clicked view to
        // onClickItem when a fragment is set and otherwise drops the click. Ids other than 1 to 3
        // do nothing.
        switch(sourceId) {
            case 3: {
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                // fragment != null
                if (fragmentJavaLangObjectNull) {



                    fragment.onClickItem(callbackArg_0);
                }
                break;
            }
            case 1: {
                // fragment != null
                fragmentJavaLangObjectNull1 = (fragment) != (null);
                // fragment != null
                if (fragmentJavaLangObjectNull1) {



                    fragment.onClickItem(callbackArg_0);
                }
                break;
            }
            case 2: {
                // fragment != null
                fragmentJavaLangObjectNull2 = (fragment) != (null);
                // fragment != null
                if (fragmentJavaLangObjectNull2) {



                    fragment.onClickItem(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): spayVisible
        flag 2 (0x4L): null
        flag 3 (0x8L): ViewDataBinding.safeUnbox(spayVisible) ? View.VISIBLE : View.GONE (false)
        flag 4 (0x10L): ViewDataBinding.safeUnbox(spayVisible) ? View.VISIBLE : View.GONE (true)
    flag mapping end*/
}
