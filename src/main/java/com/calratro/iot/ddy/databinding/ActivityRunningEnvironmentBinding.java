/*
 * Exposes twenty-six views of the activity_running_environment layout as typed final fields. These
 * include a Spinner, a ConvenientBanner, two RecyclerViews, five ImageViews, seven LinearLayouts
 * and eight TextViews. Static inflate overloads build the layout, and bind overloads wrap an
 * existing view. Every path reaches the data binding library with
 * R.layout.activity_running_environment and casts the result to this type, filling in the default
 * DataBindingComponent when none is passed.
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

public abstract class ActivityRunningEnvironmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBtn;

  @NonNull
  public final ImageView ivFullHumm;

  @NonNull
  public final ImageView ivFullTemp;

  @NonNull
  public final ImageView ivNoData1;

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
   * Differs from tvWenduDate and llWenduData only in type or one letter; the constructor keeps
   * them apart by position alone.
   */
  @NonNull
  public final LinearLayout llWenduDate;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Spinner spinnerRun;

  @NonNull
  public final ImprovedSwipeLayout swipeLayout;

  @NonNull
  public final TextView tvCameraName;

  /**
   * tvEnvHumidity, tvEnvHumidityUnit, tvEnvTemp and tvEnvTempUnit are all TextViews, so a swapped
   * constructor argument compiles without error.
   */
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

  @NonNull
  public final ConvenientBanner vpCameraLayout;

  @NonNull
  public final RecyclerView vpLayoutRecycler;

  /**
   * Takes the twenty-six views in case-sensitive alphabetical order of field name (tvWenDuShu
   * before tvWenduDate), the order the subclass must follow when passing them by position.
   */
  protected ActivityRunningEnvironmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView ivBtn, ImageView ivFullHumm, ImageView ivFullTemp,
      ImageView ivNoData1, ImageView ivNoData2, NestedScrollView ll, LinearLayout llCameras,
      LinearLayout llCheBu, LinearLayout llKong, LinearLayout llRec, LinearLayout llShiduData,
      LinearLayout llWenduData, LinearLayout llWenduDate, RecyclerView recyclerView,
      Spinner spinnerRun, ImprovedSwipeLayout swipeLayout, TextView tvCameraName,
      TextView tvEnvHumidity, TextView tvEnvHumidityUnit, TextView tvEnvTemp,
      TextView tvEnvTempUnit, TextView tvWenDuShu, TextView tvWenDuTu, TextView tvWenduDate,
      ConvenientBanner vpCameraLayout, RecyclerView vpLayoutRecycler) {
    // _localFieldCount is the number of observable fields the base class tracks; the subclass here
    // passes 0.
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
  public static ActivityRunningEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and forwards the parent and attach flag unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRunningEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot true the tree joins root; with false, root, which may be null, only
    // supplies layout parameters.
    return (ActivityRunningEnvironmentBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_running_environment, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRunningEnvironmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Trace: inflate(inflater) becomes inflate(inflater, default component), which inflates with a
    // null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRunningEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // The returned root has no parent until the caller attaches it.
    return (ActivityRunningEnvironmentBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_running_environment, null, false, component);
  }

  public static ActivityRunningEnvironmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityRunningEnvironmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Wraps an existing view of this layout; no new views are inflated, so the fields point at
    // views already in the given view's tree.
    return (ActivityRunningEnvironmentBinding)bind(component, view, R.layout.activity_running_environment);
  }
}
