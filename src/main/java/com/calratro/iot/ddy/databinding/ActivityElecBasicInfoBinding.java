/*
 * Declares the binding type for the activity_elec_basic_info layout: it keeps final references to
 * the layout's views and offers static ways to obtain an instance. The four inflate overloads
 * inflate the layout through DataBindingUtil with either a supplied DataBindingComponent or the
 * default one. The two bind overloads wrap a view that is already inflated. Either way the
 * concrete object comes from DataBinderMapperImpl, which checks the root view's tag and then
 * builds ActivityElecBasicInfoBindingImpl, whose constructor looks up each view and passes it to
 * the protected constructor here.
 */
package com.calratro.iot.ddy.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratro.iot.ddy.R;

public abstract class ActivityElecBasicInfoBinding extends ViewDataBinding {
  /**
   * Fields with the ll prefix hold LinearLayout views and most tv fields hold TextView views; each
   * is assigned once in the constructor and stays final.
   */
  @NonNull
  public final LinearLayout llBeiZhu;
  @NonNull
  public final LinearLayout llChuChangShiJian;
  @NonNull
  public final LinearLayout llChuXianShuLiang;
  @NonNull
  public final LinearLayout llDianLiuBianBi;
  @NonNull
  public final LinearLayout llDianYaBianBi;
  @NonNull
  public final LinearLayout llDianYaDengji;
  @NonNull
  public final LinearLayout llDianYuanLeiXing;
  @NonNull
  public final LinearLayout llEDingRongLiang;
  @NonNull
  public final LinearLayout llFuZengRen;
  @NonNull
  public final LinearLayout llInstallPlace;
  @NonNull
  public final LinearLayout llJianXiuZhouQi;
  @NonNull
  public final LinearLayout llLianXiFangShi;
  @NonNull
  public final LinearLayout llPosition;
  @NonNull
  public final LinearLayout llPurchaseWayType;
  @NonNull
  public final LinearLayout llSid;
  @NonNull
  public final LinearLayout llSupplier;
  @NonNull
  public final LinearLayout llZongJinXin;
  @NonNull
  public final LinearLayout llZongKaiGuanEding;
  @NonNull
  public final TextView tvBeiZhu;
  @NonNull
  public final TextView tvBelongsName;
  @NonNull
  public final TextView tvChuChangShiJian;
  @NonNull
  public final TextView tvChuXianShuLiang;
  /**
   * Despite its tv prefix this field holds an ImageView, so it takes no text.
   */
  @NonNull
  public final ImageView tvDeviceImg;
  @NonNull
  public final TextView tvDeviceTypeName;
  @NonNull
  public final TextView tvDianLiuBianBi;
  @NonNull
  public final TextView tvDianYaBianBi;
  @NonNull
  public final TextView tvDianYaDengji;
  @NonNull
  public final TextView tvDianYuanLeiXing;
  @NonNull
  public final TextView tvEDingRongLiang;
  @NonNull
  public final TextView tvFuZengRen;
  @NonNull
  public final TextView tvInstallPlace;
  @NonNull
  public final TextView tvJianXiuZhouQi;
  @NonNull
  public final TextView tvLianXiFangShi;
  @NonNull
  public final TextView tvModelNum;
  @NonNull
  public final TextView tvName;
  @NonNull
  public final TextView tvOrgName;
  @NonNull
  public final TextView tvPosition;
  @NonNull
  public final TextView tvPurchaseWayType;
  @NonNull
  public final TextView tvSid;
  @NonNull
  public final TextView tvSupplier;
  @NonNull
  public final TextView tvZongJinXin;
  @NonNull
  public final TextView tvZongKaiGuanEding;
  /**
   * Root view of the layout; the subclass passes slot 0 of its lookup array here.
   */
  @NonNull
  public final RelativeLayout viewContent;

  /**
   * Parameters are sorted by field name rather than by position in the layout, so the subclass
   * must pass views in exactly this sequence.
   */
  protected ActivityElecBasicInfoBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, LinearLayout llBeiZhu, LinearLayout llChuChangShiJian,
      LinearLayout llChuXianShuLiang, LinearLayout llDianLiuBianBi, LinearLayout llDianYaBianBi,
      LinearLayout llDianYaDengji, LinearLayout llDianYuanLeiXing, LinearLayout llEDingRongLiang,
      LinearLayout llFuZengRen, LinearLayout llInstallPlace, LinearLayout llJianXiuZhouQi,
      LinearLayout llLianXiFangShi, LinearLayout llPosition, LinearLayout llPurchaseWayType,
      LinearLayout llSid, LinearLayout llSupplier, LinearLayout llZongJinXin,
      LinearLayout llZongKaiGuanEding, TextView tvBeiZhu, TextView tvBelongsName,
      TextView tvChuChangShiJian, TextView tvChuXianShuLiang, ImageView tvDeviceImg,
      TextView tvDeviceTypeName, TextView tvDianLiuBianBi, TextView tvDianYaBianBi,
      TextView tvDianYaDengji, TextView tvDianYuanLeiXing, TextView tvEDingRongLiang,
      TextView tvFuZengRen, TextView tvInstallPlace, TextView tvJianXiuZhouQi,
      TextView tvLianXiFangShi, TextView tvModelNum, TextView tvName, TextView tvOrgName,
      TextView tvPosition, TextView tvPurchaseWayType, TextView tvSid, TextView tvSupplier,
      TextView tvZongJinXin, TextView tvZongKaiGuanEding, RelativeLayout viewContent) {
    // localFieldCount sizes the base class's table of observed fields; the subclass passes 0.
    super(bindingComponent, root, localFieldCount);
    this.llBeiZhu = llBeiZhu;
    this.llChuChangShiJian = llChuChangShiJian;
    this.llChuXianShuLiang = llChuXianShuLiang;
    this.llDianLiuBianBi = llDianLiuBianBi;
    this.llDianYaBianBi = llDianYaBianBi;
    this.llDianYaDengji = llDianYaDengji;
    this.llDianYuanLeiXing = llDianYuanLeiXing;
    this.llEDingRongLiang = llEDingRongLiang;
    this.llFuZengRen = llFuZengRen;
    this.llInstallPlace = llInstallPlace;
    this.llJianXiuZhouQi = llJianXiuZhouQi;
    this.llLianXiFangShi = llLianXiFangShi;
    this.llPosition = llPosition;
    this.llPurchaseWayType = llPurchaseWayType;
    this.llSid = llSid;
    this.llSupplier = llSupplier;
    this.llZongJinXin = llZongJinXin;
    this.llZongKaiGuanEding = llZongKaiGuanEding;
    this.tvBeiZhu = tvBeiZhu;
    this.tvBelongsName = tvBelongsName;
    this.tvChuChangShiJian = tvChuChangShiJian;
    this.tvChuXianShuLiang = tvChuXianShuLiang;
    this.tvDeviceImg = tvDeviceImg;
    this.tvDeviceTypeName = tvDeviceTypeName;
    this.tvDianLiuBianBi = tvDianLiuBianBi;
    this.tvDianYaBianBi = tvDianYaBianBi;
    this.tvDianYaDengji = tvDianYaDengji;
    this.tvDianYuanLeiXing = tvDianYuanLeiXing;
    this.tvEDingRongLiang = tvEDingRongLiang;
    this.tvFuZengRen = tvFuZengRen;
    this.tvInstallPlace = tvInstallPlace;
    this.tvJianXiuZhouQi = tvJianXiuZhouQi;
    this.tvLianXiFangShi = tvLianXiFangShi;
    this.tvModelNum = tvModelNum;
    this.tvName = tvName;
    this.tvOrgName = tvOrgName;
    this.tvPosition = tvPosition;
    this.tvPurchaseWayType = tvPurchaseWayType;
    this.tvSid = tvSid;
    this.tvSupplier = tvSupplier;
    this.tvZongJinXin = tvZongJinXin;
    this.tvZongKaiGuanEding = tvZongKaiGuanEding;
    this.viewContent = viewContent;
  }

  /**
   * Delegates to the four-argument overload with the process-wide default component from
   * DataBindingUtil.
   */
  @NonNull
  public static ActivityElecBasicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true the new view is added to root, and a non-null root supplies layout
   * params in both cases. The cast holds because the mapper builds
   * ActivityElecBasicInfoBindingImpl for this layout id.
   */
  @NonNull
  public static ActivityElecBasicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityElecBasicInfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_elec_basic_info, root, attachToRoot, bindingComponent);
  }

  /**
   * Delegates with the default component and no parent.
   */
  @NonNull
  public static ActivityElecBasicInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * A null parent with attach false leaves the view detached, so the layout_ attributes on the
   * layout's root element are not applied.
   */
  @NonNull
  public static ActivityElecBasicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityElecBasicInfoBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_elec_basic_info, null, false, bindingComponent);
  }

  /**
   * Wraps an already inflated view using the default component.
   */
  public static ActivityElecBasicInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Goes through the base class bind with this layout id, which reaches
   * DataBinderMapperImpl.getDataBinder. The view must still carry the tag
   * layout/activity_elec_basic_info_0, or that call throws; binding the same view twice therefore
   * fails, because the Impl constructor clears that tag.
   */
  public static ActivityElecBasicInfoBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityElecBasicInfoBinding)bind(bindingComponent, view, R.layout.activity_elec_basic_info);
  }
}
