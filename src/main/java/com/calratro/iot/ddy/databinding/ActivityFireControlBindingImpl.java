/*
 * Implements the fire control binding. One mapBindings pass collects a LinearLayout in slot 0 and
 * seven id'd views, and the constructor passes those views by index to the superclass. Nothing is
 * bound from data: no variables are stored, and onFieldChange reacts to no field. mDirtyFlags,
 * accessed under this object's lock, records whether a pass is pending; invalidateAll sets it and
 * executeBindings resets it.
 */
package com.calratro.iot.ddy.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.calratro.iot.ddy.R;

public class ActivityFireControlBindingImpl extends ActivityFireControlBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Index 0 belongs to mboundView0. For example, R.id.tabLayout maps to 6, so bindings[6] is
        // cast to SmartTabLayout and becomes tabLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipeLayout, 1);
        sViewsWithIds.put(R.id.ll, 2);
        sViewsWithIds.put(R.id.vp_layout_recycler, 3);
        sViewsWithIds.put(R.id.ll_rec, 4);
        sViewsWithIds.put(R.id.recyclerView, 5);
        sViewsWithIds.put(R.id.tabLayout, 6);
        sViewsWithIds.put(R.id.viewpager, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityFireControlBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 covers slot 0 plus the seven mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityFireControlBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0. bindings[5] and bindings[3] are both RecyclerViews, so
        // swapping them compiles but fills recyclerView and vpLayoutRecycler with each other's
        // view.
        super(bindingComponent, root, 0
            , (android.support.v4.widget.NestedScrollView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.support.v7.widget.RecyclerView) bindings[5]
            , (com.calratro.iot.user.widget.ImprovedSwipeLayout) bindings[1]
            , (com.android.third.widget.tabLayout.SmartTabLayout) bindings[6]
            , (android.support.v4.view.ViewPager) bindings[7]
            , (android.support.v7.widget.RecyclerView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, after every field is set, so the first scheduled pass sees a fully built
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while the flag set by invalidateAll has not yet been cleared by
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
