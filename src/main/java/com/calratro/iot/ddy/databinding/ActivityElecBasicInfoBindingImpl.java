/*
 * Builds the concrete binding for activity_elec_basic_info by locating each view with an id,
 * handing them to the parent constructor and tracking pending work in a dirty-flag word. The
 * static table gives every view id a slot, and mapBindings fills a 43-slot array from the view
 * tree. The constructor then clears the root's layout tag, marks the root as bound and requests a
 * first rebind. The layout has no variables or observed fields, so setVariable accepts any id and
 * executeBindings only resets the flags under the lock.
 */
package com.calratro.iot.ddy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratro.iot.ddy.R;

public class ActivityElecBasicInfoBindingImpl extends ActivityElecBasicInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 42 belong to views with ids; slot 0 is kept for the root, which is found
        // through its layout tag rather than an id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tvName, 1);
        sViewsWithIds.put(R.id.tvModelNum, 2);
        sViewsWithIds.put(R.id.tvDeviceTypeName, 3);
        sViewsWithIds.put(R.id.tvBelongsName, 4);
        sViewsWithIds.put(R.id.tvOrgName, 5);
        sViewsWithIds.put(R.id.llZongJinXin, 6);
        sViewsWithIds.put(R.id.tvZongJinXin, 7);
        sViewsWithIds.put(R.id.llDianLiuBianBi, 8);
        sViewsWithIds.put(R.id.tvDianLiuBianBi, 9);
        sViewsWithIds.put(R.id.llDianYaBianBi, 10);
        sViewsWithIds.put(R.id.tvDianYaBianBi, 11);
        sViewsWithIds.put(R.id.llEDingRongLiang, 12);
        sViewsWithIds.put(R.id.tvEDingRongLiang, 13);
        sViewsWithIds.put(R.id.llSid, 14);
        sViewsWithIds.put(R.id.tvSid, 15);
        sViewsWithIds.put(R.id.llDianYaDengji, 16);
        sViewsWithIds.put(R.id.tvDianYaDengji, 17);
        sViewsWithIds.put(R.id.llDianYuanLeiXing, 18);
        sViewsWithIds.put(R.id.tvDianYuanLeiXing, 19);
        sViewsWithIds.put(R.id.llFuZengRen, 20);
        sViewsWithIds.put(R.id.tvFuZengRen, 21);
        sViewsWithIds.put(R.id.llLianXiFangShi, 22);
        sViewsWithIds.put(R.id.tvLianXiFangShi, 23);
        sViewsWithIds.put(R.id.llZongKaiGuanEding, 24);
        sViewsWithIds.put(R.id.tvZongKaiGuanEding, 25);
        sViewsWithIds.put(R.id.llChuXianShuLiang, 26);
        sViewsWithIds.put(R.id.tvChuXianShuLiang, 27);
        sViewsWithIds.put(R.id.llSupplier, 28);
        sViewsWithIds.put(R.id.tvSupplier, 29);
        sViewsWithIds.put(R.id.llChuChangShiJian, 30);
        sViewsWithIds.put(R.id.tvChuChangShiJian, 31);
        sViewsWithIds.put(R.id.llJianXiuZhouQi, 32);
        sViewsWithIds.put(R.id.tvJianXiuZhouQi, 33);
        sViewsWithIds.put(R.id.llPurchaseWayType, 34);
        sViewsWithIds.put(R.id.tvPurchaseWayType, 35);
        sViewsWithIds.put(R.id.llInstallPlace, 36);
        sViewsWithIds.put(R.id.tvInstallPlace, 37);
        sViewsWithIds.put(R.id.llPosition, 38);
        sViewsWithIds.put(R.id.tvPosition, 39);
        sViewsWithIds.put(R.id.llBeiZhu, 40);
        sViewsWithIds.put(R.id.tvBeiZhu, 41);
        sViewsWithIds.put(R.id.tvDeviceImg, 42);
    }

    public ActivityElecBasicInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 43 is slot 0 plus the 42 id entries, so the array size must cover the largest slot in
        // the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private ActivityElecBasicInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter order, so the slots are not in sequence:
        // llBeiZhu comes first and reads slot 40, the slot that R.id.llBeiZhu got in the table
        // above. The final RelativeLayout is the root from slot 0, and the 0 after root is the
        // observed-field count.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[40]
            , (LinearLayout) bindings[30]
            , (LinearLayout) bindings[26]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[10]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[18]
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[20]
            , (LinearLayout) bindings[36]
            , (LinearLayout) bindings[32]
            , (LinearLayout) bindings[22]
            , (LinearLayout) bindings[38]
            , (LinearLayout) bindings[34]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[28]
            , (LinearLayout) bindings[6]
            , (LinearLayout) bindings[24]
            , (TextView) bindings[41]
            , (TextView) bindings[4]
            , (TextView) bindings[31]
            , (TextView) bindings[27]
            , (ImageView) bindings[42]
            , (TextView) bindings[3]
            , (TextView) bindings[9]
            , (TextView) bindings[11]
            , (TextView) bindings[17]
            , (TextView) bindings[19]
            , (TextView) bindings[13]
            , (TextView) bindings[21]
            , (TextView) bindings[37]
            , (TextView) bindings[33]
            , (TextView) bindings[23]
            , (TextView) bindings[2]
            , (TextView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[39]
            , (TextView) bindings[35]
            , (TextView) bindings[15]
            , (TextView) bindings[29]
            , (TextView) bindings[7]
            , (TextView) bindings[25]
            , (RelativeLayout) bindings[0]
            );
        // After the tag is cleared, a later bind on this view throws in DataBinderMapperImpl for
        // lack of a tag; setRootTag then records this binding on the root.
        this.viewContent.setTag(null);
        setRootTag(root);
        // This first invalidateAll replaces the all-ones start value with 1 and schedules the
        // initial executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read or written only inside synchronized(this), which pairs this write
        // with the snapshot taken in executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // No variables are declared, so every id is reported as set and the value is ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because the constructor registered zero observed fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking a snapshot and clearing under the lock makes hasPendingBindings report false
        // after this runs, until the next invalidateAll.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
