/*
 * Gives typed, public access to the views of the fragment_fire_control layout resource, and offers
 * static entry points that create or attach a binding for it. The inflate overloads pass the
 * layout id to DataBindingUtil, while bind wraps a view tree that was already inflated. Both cast
 * the library's result to this abstract type, so callers get the concrete subclass through it. The
 * constructor only stores the view references it is handed, after the ViewDataBinding base has
 * been set up with the root view.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.widget.ImprovedSwipeLayout;

public abstract class FragmentFireControlBinding extends ViewDataBinding {

    /**
     * Every view field is final and set once in the constructor; the subclass passes views it
     * looked up by id, so each reference points into the same tree as the root.
     */
    @NonNull
    public final RecyclerView horizontalRec;

    @NonNull
    public final ImageView imgPicker;

    @NonNull
    public final NestedScrollView ll;

    @NonNull
    public final LinearLayout llRec;

    @NonNull
    public final LinearLayout llSearch;

    @NonNull
    public final RelativeLayout llUnit;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImprovedSwipeLayout swipeLayout;

    @NonNull
    public final TextView tvUnit;

    @NonNull
    public final RecyclerView verticalRec;

    @NonNull
    public final RecyclerView vpLayoutRecycler;

    /**
     * _localFieldCount tells the base class how many observable fields to track, and the subclass
     * passes 0. The view arguments follow the alphabetical field order, not the slot order the
     * subclass uses to find them.
     */
    protected FragmentFireControlBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                                         RecyclerView horizontalRec, ImageView imgPicker, NestedScrollView ll,
                                         LinearLayout llRec, LinearLayout llSearch, RelativeLayout llUnit,
                                         RecyclerView recyclerView, ImprovedSwipeLayout swipeLayout, TextView tvUnit,
                                         RecyclerView verticalRec, RecyclerView vpLayoutRecycler) {
        super(_bindingComponent, _root, _localFieldCount);
        this.horizontalRec = horizontalRec;
        this.imgPicker = imgPicker;
        this.ll = ll;
        this.llRec = llRec;
        this.llSearch = llSearch;
        this.llUnit = llUnit;
        this.recyclerView = recyclerView;
        this.swipeLayout = swipeLayout;
        this.tvUnit = tvUnit;
        this.verticalRec = verticalRec;
        this.vpLayoutRecycler = vpLayoutRecycler;
    }

    @NonNull
    public static FragmentFireControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
            attachToRoot) {
        // Uses the process-wide default component, which is null unless one was set through
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentFireControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean
            attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // With attachToRoot false, root only supplies layout parameters, and the returned
        // binding's root view is not added to it.
        return (FragmentFireControlBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_fire_control, root,
                attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentFireControlBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentFireControlBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent and false, so the new tree is detached and gets no parent layout
        // parameters.
        return (FragmentFireControlBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_fire_control,
                null, false, bindingComponent);
    }

    public static FragmentFireControlBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentFireControlBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Builds the binding from a view already inflated from fragment_fire_control instead of
        // inflating a new tree.
        return (FragmentFireControlBinding) bind(bindingComponent, view, R.layout.fragment_fire_control);
    }
}
