/*
 * Gives typed, public access to the 26 views of the fragment_new_switch layout resource, and
 * offers static entry points that create or attach a binding for it. The inflate overloads pass
 * the layout id to DataBindingUtil, while bind wraps a view tree that was already inflated. Each
 * result is cast to this abstract type, and the concrete subclass fills the fields. The
 * constructor only copies the references it receives, after the ViewDataBinding base has been set
 * up with the root view.
 */
package com.calratro.iot.ddy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.third.widget.convenientbanner.ConvenientBanner;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

public abstract class FragmentNewSwitchBinding extends ViewDataBinding {

    /**
     * Each field gets its view from a fixed slot of the array the subclass builds by id; this one
     * comes from slot 6, the view with id ivBtn.
     */
    @NonNull
    public final ImageView ivBtn;

    @NonNull
    public final ImageView ivFullHumm;

    @NonNull
    public final ImageView ivFullTemp;

    @NonNull
    public final ImageView ivNoData1;

    /**
     * ivNoData1 comes from slot 19 and ivNoData2 from slot 23, so the numeric suffix does not
     * follow slot order.
     */
    @NonNull
    public final ImageView ivNoData2;

    @NonNull
    public final NestedScrollView ll;

    @NonNull
    public final LinearLayout llCameras;

    @NonNull
    public final LinearLayout llCheBu;

    @NonNull
    public final LinearLayout llKong;

    @NonNull
    public final LinearLayout llRec;

    @NonNull
    public final LinearLayout llShiduData;

    @NonNull
    public final LinearLayout llWenduData;

    /**
     * llWenduDate (slot 17) and llWenduData (slot 21) differ only in their last letter, but they
     * are separate views.
     */
    @NonNull
    public final LinearLayout llWenduDate;

    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Comes from slot 10, id spinner_run. The id's spelling differs from the field name, so search
     * the layout by id, not by field.
     */
    @NonNull
    public final Spinner spinnerRun;

    @NonNull
    public final ImprovedSwipeLayout swipeLayout;

    @NonNull
    public final TextView tvCameraName;

    @NonNull
    public final TextView tvEnvHumidity;

    @NonNull
    public final TextView tvEnvHumidityUnit;

    @NonNull
    public final TextView tvEnvTemp;

    @NonNull
    public final TextView tvEnvTempUnit;

    @NonNull
    public final TextView tvWenDuShu;

    @NonNull
    public final TextView tvWenDuTu;

    @NonNull
    public final TextView tvWenduDate;

    /**
     * Comes from slot 9, id vp_camera_layout, and is typed as the third-party ConvenientBanner
     * rather than a platform view.
     */
    @NonNull
    public final ConvenientBanner vpCameraLayout;

    @NonNull
    public final RecyclerView vpLayoutRecycler;

    /**
     * Parameters follow the alphabetical field order, but the subclass supplies them from
     * scattered slots. For example, ivFullHumm comes from slot 22 and ivFullTemp from slot 20, so
     * reordering either side must keep each pairing intact.
     */
    protected FragmentNewSwitchBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                       ImageView ivBtn, ImageView ivFullHumm, ImageView ivFullTemp, ImageView
                                               ivNoData1, ImageView ivNoData2, NestedScrollView ll, LinearLayout
                                               llCameras, LinearLayout llCheBu, LinearLayout llKong, LinearLayout
                                               llRec, LinearLayout llShiduData, LinearLayout llWenduData, LinearLayout
                                               llWenduDate, RecyclerView recyclerView, Spinner spinnerRun,
                                       ImprovedSwipeLayout swipeLayout, TextView tvCameraName, TextView tvEnvHumidity,
                                       TextView tvEnvHumidityUnit, TextView tvEnvTemp, TextView tvEnvTempUnit,
                                       TextView tvWenDuShu, TextView tvWenDuTu, TextView tvWenduDate, ConvenientBanner
                                               vpCameraLayout, RecyclerView vpLayoutRecycler) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBtn = ivBtn;
        this.ivFullHumm = ivFullHumm;
        this.ivFullTemp = ivFullTemp;
        this.ivNoData1 = ivNoData1;
        this.ivNoData2 = ivNoData2;
        this.ll = ll;
        this.llCameras = llCameras;
        this.llCheBu = llCheBu;
        this.llKong = llKong;
        this.llRec = llRec;
        this.llShiduData = llShiduData;
        this.llWenduData = llWenduData;
        this.llWenduDate = llWenduDate;
        this.recyclerView = recyclerView;
        this.spinnerRun = spinnerRun;
        this.swipeLayout = swipeLayout;
        this.tvCameraName = tvCameraName;
        this.tvEnvHumidity = tvEnvHumidity;
        this.tvEnvHumidityUnit = tvEnvHumidityUnit;
        this.tvEnvTemp = tvEnvTemp;
        this.tvEnvTempUnit = tvEnvTempUnit;
        this.tvWenDuShu = tvWenDuShu;
        this.tvWenDuTu = tvWenDuTu;
        this.tvWenduDate = tvWenduDate;
        this.vpCameraLayout = vpCameraLayout;
        this.vpLayoutRecycler = vpLayoutRecycler;
    }

    @NonNull
    public static FragmentNewSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                   boolean attachToRoot) {
        // Falls back to the default component, which stays null until
        // DataBindingUtil.setDefaultComponent is called.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentNewSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                   boolean attachToRoot, @Nullable DataBindingComponent
                                                           bindingComponent) {
        // When attachToRoot is false, root only provides layout parameters, and the inflated tree
        // is not added to it.
        return (FragmentNewSwitchBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_new_switch, root,
                attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentNewSwitchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentNewSwitchBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent
            bindingComponent) {
        // Inflates with no parent and no attachment, so the returned root has no parent layout
        // parameters.
        return (FragmentNewSwitchBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_new_switch,
                null, false, bindingComponent);
    }

    public static FragmentNewSwitchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentNewSwitchBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Wraps an existing fragment_new_switch tree, for example one inflated elsewhere, without
        // inflating it again.
        return (FragmentNewSwitchBinding) bind(bindingComponent, view, R.layout.fragment_new_switch);
    }
}
