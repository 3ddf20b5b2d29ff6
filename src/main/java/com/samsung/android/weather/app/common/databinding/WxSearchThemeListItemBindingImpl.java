/*
 * Binds one row of a theme search list: a clickable RelativeLayout, a TextView showing a location
 * name at the level chosen by themeStep, and a ProgressBar shown only for the selected position.
 * Each setter stores its value, sets one dirty bit, notifies observers and requests a rebind.
 * executeBindings takes and clears the pending bits under the lock, then updates only the views
 * whose inputs changed. A click goes through mCallback6 to _internalCallbackOnClick, which passes
 * the current fields to the listener.
 */
package com.samsung.android.weather.app.common.databinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.weather.app.common.BR;

public class WxSearchThemeListItemBindingImpl extends WxSearchThemeListItemBinding implements com.samsung.android.weather.app.common.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WxSearchThemeListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        // mapBindings collects 3 views from root, and the private constructor reads them by index:
        // 0 the row layout, 1 the name text, 2 the progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private WxSearchThemeListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            );
        this.searchListItemLayout.setTag(null);
        this.searchListItemName.setTag(null);
        this.searchListItemProgress.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.samsung.android.weather.app.common.generated.callback.OnClickListener(this, 1);
        // Sets 0x20 so the first executeBindings attaches the click listener and sets both the
        // text and the visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces any pending bits with 0x20. That is enough, because
                // the 0x26 and 0x30 masks and the listener check all include 0x20.
                mDirtyFlags = 0x20L;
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
        // Returns false for ids this row does not bind. The int and boolean casts unbox, so a null
        // passed for those variables throws NullPointerException.
        boolean variableSet = true;
        if (BR.position == variableId) {
            setPosition((int) variable);
        }
        else if (BR.location == variableId) {
            setLocation((com.samsung.android.weather.domain.entity.location.WXLocation) variable);
        }
        else if (BR.themeStep == variableId) {
            setThemeStep((int) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.samsung.android.weather.app.search.binder.WXThemeListActionsListener) variable);
        }
        else if (BR.isSelectedPosition == variableId) {
            setIsSelectedPosition((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPosition(int Position) {
        // Position is read only at click time, so its bit 0x1 matches no view update in
        // executeBindings.
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setLocation(@Nullable com.samsung.android.weather.domain.entity.location.WXLocation Location) {
        this.mLocation = Location;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.location);
        super.requestRebind();
    }
    @Override
    public void setThemeStep(int themeStep) {
        this.mThemeStep = themeStep;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.themeStep);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.samsung.android.weather.app.search.binder.WXThemeListActionsListener Listener) {
        // The listener is also read only at click time; bit 0x8 triggers no view update.
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    @Override
    public void setIsSelectedPosition(boolean isSelectedPosition) {
        this.mIsSelectedPosition = isSelectedPosition;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.isSelectedPosition);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means that a setter running during binding leaves
        // its bit set for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        final int Position = mPosition;
        final com.samsung.android.weather.domain.entity.location.WXLocation Location = mLocation;
        final int themeStep = mThemeStep;
        final com.samsung.android.weather.app.search.binder.WXThemeListActionsListener Listener = mListener;
        final boolean isSelectedPosition = mIsSelectedPosition;
        java.lang.String javaLangStringLocationLevelRegionEquals0 = null;
        java.lang.String locationState = null;
        boolean themeStep0 = false;
        java.lang.String javaLangStringLocationLevelCity = null;
        java.lang.String javaLangStringLocationLevelString2 = null;
        java.lang.String locationCountry = null;
        int isSelectedPositionViewGONEViewVISIBLE = 0;
        boolean javaLangStringLocationLevelRegionEquals = false;

        // 0x26 covers location, themeStep and full rebind. themeStep 0 marks 0x200 to read the
        // country name; any other step marks 0x100 to choose between state and city.
        if ((dirtyFlags & 0x26L) != 0) {



                // read themeStep == 0
                themeStep0 = (themeStep) == (0);
            if((dirtyFlags & 0x26L) != 0) {
                if(themeStep0) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        // 0x30 covers isSelectedPosition and full rebind. It yields VISIBLE when the row is
        // selected and GONE otherwise.
        if ((dirtyFlags & 0x30L) != 0) {



                // read isSelectedPosition ? View.VISIBLE : View.GONE
                isSelectedPositionViewGONEViewVISIBLE = ((isSelectedPosition) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Within 0x100, a themeStep of 1 marks 0x800 to read the state name; otherwise it marks
        // 0x400 for the city. For example, themeStep 2 sets 0x100 and then 0x400, so the city name
        // is read.
        if ((dirtyFlags & 0x100L) != 0) {



                // read themeStep == 1
                javaLangStringLocationLevelRegionEquals = (themeStep) == (1);
            if((dirtyFlags & 0x100L) != 0) {
                if(javaLangStringLocationLevelRegionEquals) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
        }
        if ((dirtyFlags & 0x200L) != 0) {



                // read location.getCountryName()
                locationCountry = Location != null ? Location.getCountryName() : null;
        }
        if ((dirtyFlags & 0x400L) != 0) {



                // read location.getCityName()
                javaLangStringLocationLevelCity = Location != null ? Location.getCityName() : null;
        }
        if ((dirtyFlags & 0x800L) != 0) {



                // read location.getStateName()
                locationState = Location != null ? Location.getStateName() : null;
        }
        if ((dirtyFlags & 0x100L) != 0) {



                // read themeStep == 1 ? location.getStateName() : location.getCityName()
                javaLangStringLocationLevelString2 = (javaLangStringLocationLevelRegionEquals) ? (locationState) : (javaLangStringLocationLevelCity);
        }
        // A null location leaves every candidate null, so the text is set to null.
        if ((dirtyFlags & 0x26L) != 0) {



                // read themeStep == 0 ? location.getCountryName() : themeStep == 1 ? location.getStateName() : location.getCityName()
                javaLangStringLocationLevelRegionEquals0 = (themeStep0) ? (locationCountry) : (javaLangStringLocationLevelString2);
        }
        // mCallback6 never changes, so it is attached only on a full rebind.
        if ((dirtyFlags & 0x20L) != 0) {

            this.searchListItemLayout.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x26L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.searchListItemName, javaLangStringLocationLevelRegionEquals0);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.searchListItemProgress.setVisibility(isSelectedPositionViewGONEViewVISIBLE);
        }
    }

    /**
     * Reads the fields at click time, so a click reflects the latest setter values even before a
     * rebind runs. The click is dropped while the listener is null.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // listener != null
        boolean listenerOnThemeItemClickedJavaLangObjectNull = false;
        // themeStep
        int themeStep = 0;
        // listener
        com.samsung.android.weather.app.search.binder.WXThemeListActionsListener listener = mListener;
        // position
        int position = mPosition;
        // location
        com.samsung.android.weather.domain.entity.location.WXLocation location = mLocation;
        // themeStep
        themeStep = mThemeStep;



        listenerOnThemeItemClickedJavaLangObjectNull = (listener) != (null);
        if (listenerOnThemeItemClickedJavaLangObjectNull) {


            listener.onThemeItemClicked(callbackArg_0, position, location, themeStep);
        }
    }
}
