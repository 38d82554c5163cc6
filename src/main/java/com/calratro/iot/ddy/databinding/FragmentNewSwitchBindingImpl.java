/*
 * Concrete binding for fragment_new_switch: it walks the inflated tree once, hands the views it
 * finds to the abstract parent's fields, and keeps the root LinearLayout privately. With no
 * variables or observable fields, invalidateAll, requestRebind and executeBindings only set and
 * clear a single dirty bit. The constructor must end with invalidateAll, so hasPendingBindings is
 * true until the first pass.
 */
package com.calratro.iot.ddy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.third.widget.convenientbanner.ConvenientBanner;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

public class FragmentNewSwitchBindingImpl extends FragmentNewSwitchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slots 1 to 26 follow the order of the ids below, but the parent's constructor takes
        // views in a different order, so changing a slot number means editing both this table and
        // the casts below.
        sViewsWithIds = new SparseIntArray();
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

    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Begins with all bits set, so the binding counts as pending before invalidateAll narrows the
     * flags to 0x1.
     */
    private long mDirtyFlags = -1;

    public FragmentNewSwitchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Allocates 27 slots: the root at slot 0 plus the 26 ids. For example, R.id.tv_env_temp
        // maps to 11 and ends up in tvEnvTemp.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }

    private FragmentNewSwitchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the type the parent field declares, so a layout view of another type
        // at that id throws ClassCastException here.
        super(bindingComponent, root, 0
                , (ImageView) bindings[6]
                , (ImageView) bindings[22]
                , (ImageView) bindings[20]
                , (ImageView) bindings[19]
                , (ImageView) bindings[23]
                , (NestedScrollView) bindings[2]
                , (LinearLayout) bindings[7]
                , (LinearLayout) bindings[5]
                , (LinearLayout) bindings[4]
                , (LinearLayout) bindings[25]
                , (LinearLayout) bindings[24]
                , (LinearLayout) bindings[21]
                , (LinearLayout) bindings[17]
                , (RecyclerView) bindings[26]
                , (Spinner) bindings[10]
                , (ImprovedSwipeLayout) bindings[1]
                , (TextView) bindings[8]
                , (TextView) bindings[13]
                , (TextView) bindings[14]
                , (TextView) bindings[11]
                , (TextView) bindings[12]
                , (TextView) bindings[16]
                , (TextView) bindings[15]
                , (TextView) bindings[18]
                , (ConvenientBanner) bindings[9]
                , (RecyclerView) bindings[3]
        );
        // Slot 0 is the root LinearLayout; its tag is cleared, then setRootTag stores this binding
        // on root for later lookups.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x1 is the only flag this binding uses; setting it and calling requestRebind
            // queues a later executeBindings.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction or invalidateAll until executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so any change notification leaves the binding clean.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Swaps the flags to zero under the same lock that invalidateAll uses, which ends the
            // pending state.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
