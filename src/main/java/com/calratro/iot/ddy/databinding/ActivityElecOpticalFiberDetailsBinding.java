/*
 * Gives typed, final access to six views of the activity_elec_optical_fiber_details layout, plus
 * static factories that inflate that layout or bind to a view already inflated from it. Every
 * factory passes the same layout id to the data binding library and casts the result to this type.
 * The overloads differ only in the parent view, the attach flag, and whether the default
 * DataBindingComponent is filled in.
 */
package com.calratro.iot.ddy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

public abstract class ActivityElecOpticalFiberDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivDeviceState;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImprovedSwipeLayout swipeLayout;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDeviceState;

  @NonNull
  public final ImageView viewDataNull;

  protected ActivityElecOpticalFiberDetailsBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, ImageView ivDeviceState, RecyclerView recyclerView,
      ImprovedSwipeLayout swipeLayout, TextView tvDeviceName, TextView tvDeviceState,
      ImageView viewDataNull) {
    // _localFieldCount is the number of observable fields the base class tracks; the subclass in
    // this package passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDeviceState = ivDeviceState;
    this.recyclerView = recyclerView;
    this.swipeLayout = swipeLayout;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceState = tvDeviceState;
    this.viewDataNull = viewDataNull;
  }

  @NonNull
  public static ActivityElecOpticalFiberDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Substitutes the default component, so this is the same as the four-argument form called with
    // DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityElecOpticalFiberDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot true the new tree is added to root; with false, root only supplies layout
    // parameters and may be null.
    return (ActivityElecOpticalFiberDetailsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_elec_optical_fiber_details, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityElecOpticalFiberDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityElecOpticalFiberDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Uses a null parent and no attach, so the returned root view has no parent until the caller
    // adds it somewhere.
    return (ActivityElecOpticalFiberDetailsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_elec_optical_fiber_details, null, false, component);
  }

  public static ActivityElecOpticalFiberDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityElecOpticalFiberDetailsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Wraps a view already inflated from this layout instead of creating new views.
    return (ActivityElecOpticalFiberDetailsBinding)bind(component, view, R.layout.activity_elec_optical_fiber_details);
  }
}
