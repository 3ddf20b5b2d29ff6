package com.samsung.android.weather.app.common.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.samsung.android.weather.app.common.R;

/**
 * Binding of the help screen (layout wx_help_activity): its root (binding 0) and views by id, and no
 * variables.
 */
public class WxHelpActivityBinding extends ViewDataBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.help_container, 2);
        sViewsWithIds.put(R.id.help_favorite_location_description, 3);
        sViewsWithIds.put(R.id.help_flexible_left, 4);
        sViewsWithIds.put(R.id.help_flexible_right, 5);
    }

    public final Toolbar toolbar;
    public final View helpContainer;
    public final TextView helpFavoriteLocationDescription;
    public final View helpFlexibleLeft;
    public final View helpFlexibleRight;

    public WxHelpActivityBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private WxHelpActivityBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        toolbar = (Toolbar) bindings[1];
        helpContainer = (View) bindings[2];
        helpFavoriteLocationDescription = (TextView) bindings[3];
        helpFlexibleLeft = (View) bindings[4];
        helpFlexibleRight = (View) bindings[5];
        setRootTag(root);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
