/*
 * Binds the activity_fire_control layout, exposing seven of its views as typed final fields, among
 * them two RecyclerViews, a SmartTabLayout and a ViewPager. Static inflate overloads create the
 * view tree, and bind overloads wrap an existing one. Each path ends in the data binding library
 * with R.layout.activity_fire_control and a cast to this type, with the default
 * DataBindingComponent filled in when none is given.
 */
package com.calratro.iot.ddy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.third.widget.tabLayout.SmartTabLayout;
import com.calratro.iot.ddy.R;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

public abstract class ActivityFireControlBinding extends ViewDataBinding {
  @NonNull
  public final NestedScrollView ll;

  @NonNull
  public final LinearLayout llRec;

  /**
   * Same type as vpLayoutRecycler; the two are told apart only by which constructor argument fills
   * them.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImprovedSwipeLayout swipeLayout;

  @NonNull
  public final SmartTabLayout tabLayout;

  @NonNull
  public final ViewPager viewpager;

  @NonNull
  public final RecyclerView vpLayoutRecycler;

  /**
   * Views are taken by position in alphabetical field order; swapping the two RecyclerView
   * arguments would still compile.
   */
  protected ActivityFireControlBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, NestedScrollView ll, LinearLayout llRec, RecyclerView recyclerView,
      ImprovedSwipeLayout swipeLayout, SmartTabLayout tabLayout, ViewPager viewpager,
      RecyclerView vpLayoutRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ll = ll;
    this.llRec = llRec;
    this.recyclerView = recyclerView;
    this.swipeLayout = swipeLayout;
    this.tabLayout = tabLayout;
    this.viewpager = viewpager;
    this.vpLayoutRecycler = vpLayoutRecycler;
  }

  @NonNull
  public static ActivityFireControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; the parent and attach flag pass through unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFireControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // attachToRoot true adds the tree to root; false uses root only for layout parameters.
    return (ActivityFireControlBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_fire_control, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFireControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFireControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // No parent and no attach, so the returned root has no parent yet.
    return (ActivityFireControlBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_fire_control, null, false, component);
  }

  public static ActivityFireControlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFireControlBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Binds an already inflated view of this layout rather than inflating again.
    return (ActivityFireControlBinding)bind(component, view, R.layout.activity_fire_control);
  }
}
