/*
 * Maps layout resource ids and view tags to binding objects for six layouts of this package. A
 * layout id is first turned into a small local id through a sparse table. The root view's tag is
 * then checked against the expected string, and the matching binding class is built only on a
 * match. Tag strings map back to layout ids, and binding-variable ids map to names, through tables
 * in nested holder classes that are initialized on first use. Layouts missing from the tables
 * yield null or zero here, and one library mapper is returned as a dependency.
 */
package com.calratro.iot.ddy;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.calratro.iot.ddy.databinding.ActivityElecBasicInfoBindingImpl;
import com.calratro.iot.ddy.databinding.ActivityElecOpticalFiberDetailsBindingImpl;
import com.calratro.iot.ddy.databinding.ActivityFireControlBindingImpl;
import com.calratro.iot.ddy.databinding.ActivityRunningEnvironmentBindingImpl;
import com.calratro.iot.ddy.databinding.FragmentFireControlBindingImpl;
import com.calratro.iot.ddy.databinding.FragmentNewSwitchBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYELECBASICINFO = 1;

  private static final int LAYOUT_ACTIVITYELECOPTICALFIBERDETAILS = 2;

  private static final int LAYOUT_ACTIVITYFIRECONTROL = 3;

  private static final int LAYOUT_ACTIVITYRUNNINGENVIRONMENT = 4;

  private static final int LAYOUT_FRAGMENTFIRECONTROL = 5;

  private static final int LAYOUT_FRAGMENTNEWSWITCH = 6;

  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for an absent key, so 0 can only
   * mean the layout is not registered.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_elec_basic_info, LAYOUT_ACTIVITYELECBASICINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_elec_optical_fiber_details, LAYOUT_ACTIVITYELECOPTICALFIBERDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_fire_control, LAYOUT_ACTIVITYFIRECONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_running_environment, LAYOUT_ACTIVITYRUNNINGENVIRONMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_fire_control, LAYOUT_FRAGMENTFIRECONTROL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_new_switch, LAYOUT_FRAGMENTNEWSWITCH);
  }

  /**
   * Example: a view from activity_fire_control tagged layout/activity_fire_control_0 maps to local
   * id 3 and returns an ActivityFireControlBindingImpl. The same layout with any other tag throws
   * IllegalArgumentException, and an untagged view throws RuntimeException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Unregistered layout ids read back as 0 and fall through to the null return without the tag
    // being read.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYELECBASICINFO: {
          // The _0 suffix is part of the exact tag string; calling equals on the literal also
          // makes a tag that is not a String fail the match instead of throwing.
          if ("layout/activity_elec_basic_info_0".equals(tag)) {
            return new ActivityElecBasicInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_elec_basic_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYELECOPTICALFIBERDETAILS: {
          if ("layout/activity_elec_optical_fiber_details_0".equals(tag)) {
            return new ActivityElecOpticalFiberDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_elec_optical_fiber_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFIRECONTROL: {
          if ("layout/activity_fire_control_0".equals(tag)) {
            return new ActivityFireControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fire_control is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRUNNINGENVIRONMENT: {
          if ("layout/activity_running_environment_0".equals(tag)) {
            return new ActivityRunningEnvironmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_running_environment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTFIRECONTROL: {
          if ("layout/fragment_fire_control_0".equals(tag)) {
            return new FragmentFireControlBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_fire_control is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNEWSWITCH: {
          if ("layout/fragment_new_switch_0".equals(tag)) {
            return new FragmentNewSwitchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_new_switch is invalid. Received: " + tag);
        }
      }
    }
    // Null tells the caller that this mapper does not know the layout.
    return null;
  }

  /**
   * Every path returns null: a null or empty array returns at once, and for a registered layout
   * the only other effect is throwing when the first view has no tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Example: layout/fragment_new_switch_0 returns R.layout.fragment_new_switch, while a tag
    // without the _0 suffix is absent and returns 0, as does null.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is registered, giving _all to match BR._all; SparseArray.get returns null for any
    // other id.
    String tmpVal = InnerBrLookup.sKeys.get(id);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The one dependency is the data binding library's base adapters mapper.
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested holder class, so the name table is built only when convertBrIdToString first reads it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by tag string and built through class
   * initialization on the first getLayoutId call.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_elec_basic_info_0", com.calratro.iot.ddy.R.layout.activity_elec_basic_info);
      sKeys.put("layout/activity_elec_optical_fiber_details_0", com.calratro.iot.ddy.R.layout.activity_elec_optical_fiber_details);
      sKeys.put("layout/activity_fire_control_0", com.calratro.iot.ddy.R.layout.activity_fire_control);
      sKeys.put("layout/activity_running_environment_0", com.calratro.iot.ddy.R.layout.activity_running_environment);
      sKeys.put("layout/fragment_fire_control_0", com.calratro.iot.ddy.R.layout.fragment_fire_control);
      sKeys.put("layout/fragment_new_switch_0", com.calratro.iot.ddy.R.layout.fragment_new_switch);
    }
  }
}
