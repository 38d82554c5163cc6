/*
 * Completes the running environment binding. One mapBindings pass collects twenty-seven views into
 * an array; the constructor hands twenty-six of them by index to the superclass and keeps the
 * LinearLayout in slot 0 in a private field. No data is bound, so the only state is mDirtyFlags,
 * read and written under this object's lock. invalidateAll sets it and asks for a rebind, and
 * executeBindings zeroes it.
 */
package com.calratro.iot.ddy.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.calratro.iot.ddy.R;

public class ActivityRunningEnvironmentBindingImpl extends ActivityRunningEnvironmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids are numbered 1 to 26 because slot 0 is taken by mboundView0; e.g. R.id.tv_env_temp
        // maps to 11.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.swipeLayout, 1);
        sViewsWithIds.put(R.id.ll, 2);
        sViewsWithIds.put(R.id.vp_layout_recycler, 3);
        sViewsWithIds.put(R.id.llKong, 4);
        sViewsWithIds.put(R.id.ll_cheBu, 5);
        sViewsWithIds.put(R.id.ivBtn, 6);
        sViewsWithIds.put(R.id.ll_cameras, 7);
        sViewsWithIds.put(R.id.tvCameraName, 8);
        sViewsWithIds.put(R.id.vp_camera_layout, 9);
        sViewsWithIds.put(R.id.spinner_run, 10);
        sViewsWithIds.put(R.id.tv_env_temp, 11);
        sViewsWithIds.put(R.id.tv_env_temp_unit, 12);
        sViewsWithIds.put(R.id.tv_env_humidity, 13);
        sViewsWithIds.put(R.id.tv_env_humidity_unit, 14);
        sViewsWithIds.put(R.id.tvWenDuTu, 15);
        sViewsWithIds.put(R.id.tvWenDuShu, 16);
        sViewsWithIds.put(R.id.llWenduDate, 17);
        sViewsWithIds.put(R.id.tvWenduDate, 18);
        sViewsWithIds.put(R.id.ivNoData1, 19);
        sViewsWithIds.put(R.id.iv_full_temp, 20);
        sViewsWithIds.put(R.id.ll_wenduData, 21);
        sViewsWithIds.put(R.id.iv_full_humm, 22);
        sViewsWithIds.put(R.id.ivNoData2, 23);
        sViewsWithIds.put(R.id.ll_shiduData, 24);
        sViewsWithIds.put(R.id.ll_rec, 25);
        sViewsWithIds.put(R.id.recyclerView, 26);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityRunningEnvironmentBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is slot 0 plus the 26 mapped views; it must exceed the largest index in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityRunningEnvironmentBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Trace: R.id.tv_env_temp is slot 11, and bindings[11] is the twentieth view argument,
        // which the superclass stores as tvEnvTemp. The neighbouring TextView slots 11 to 14 would
        // still compile if misordered, so each index must be checked against sViewsWithIds.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[23]
            , (android.support.v4.widget.NestedScrollView) bindings[2]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[17]
            , (android.support.v7.widget.RecyclerView) bindings[26]
            , (android.widget.Spinner) bindings[10]
            , (com.calratro.iot.user.widget.ImprovedSwipeLayout) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (com.android.third.widget.convenientbanner.ConvenientBanner) bindings[9]
            , (android.support.v7.widget.RecyclerView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tag of the view in slot 0 is cleared once it is mapped; setRootTag then associates
        // root with this binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last, so the pending flag is set only after every view field exists.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the field's all-ones start value; any nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock, so scheduling the rebind does not hold this object's monitor.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no field is observed, so every id falls through and false
        // is returned.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroed under the same lock as invalidateAll, so hasPendingBindings returns false
            // once this runs.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
