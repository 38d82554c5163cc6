/*
 * Checks the generated data-binding mapper both through DataBindingUtil and by calling it
 * directly. The three parallel arrays are indexed together: position i gives a layout id, its
 * name, and the binding class it must produce. The tests cover normal inflation and
 * setContentView, and refusal when a known layout's root has no tag or another layout's tag. They
 * also cover the null or 0 results for a layout without a binding and for an unknown or null key.
 */
package com.calratro.iot.ddy;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calratro.iot.ddy.databinding.ActivityElecBasicInfoBindingImpl;
import com.calratro.iot.ddy.databinding.ActivityElecOpticalFiberDetailsBindingImpl;
import com.calratro.iot.ddy.databinding.ActivityFireControlBindingImpl;
import com.calratro.iot.ddy.databinding.ActivityRunningEnvironmentBindingImpl;
import com.calratro.iot.ddy.databinding.FragmentFireControlBindingImpl;
import com.calratro.iot.ddy.databinding.FragmentNewSwitchBindingImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * The app's data-binding mapper as DataBindingUtil uses it: each of the six binding layouts gets
 * its binding, found by layout id and checked by the root's tag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DataBinderMapperImplTest {
    /**
     * LAYOUTS, NAMES and BINDINGS must keep the same order and length; otherwise the loops pair a
     * layout with the wrong name or class.
     */
    private static final int[] LAYOUTS = {R.layout.activity_elec_basic_info, R.layout.activity_elec_optical_fiber_details,
            R.layout.activity_fire_control, R.layout.activity_running_environment, R.layout.fragment_fire_control,
            R.layout.fragment_new_switch};
    private static final String[] NAMES = {"activity_elec_basic_info", "activity_elec_optical_fiber_details",
            "activity_fire_control", "activity_running_environment", "fragment_fire_control", "fragment_new_switch"};
    private static final Class<?>[] BINDINGS = {ActivityElecBasicInfoBindingImpl.class,
            ActivityElecOpticalFiberDetailsBindingImpl.class, ActivityFireControlBindingImpl.class,
            ActivityRunningEnvironmentBindingImpl.class, FragmentFireControlBindingImpl.class,
            FragmentNewSwitchBindingImpl.class};

    private AppCompatActivity activity;
    private LayoutInflater inflater;

    @Before
    public void setUp() {
        // A created plain AppCompatActivity supplies the inflater and a host for setContentView,
        // and the app theme is applied before any inflation.
        activity = Robolectric.buildActivity(AppCompatActivity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        inflater = LayoutInflater.from(activity);
    }

    @Test
    public void eachLayoutInflatesToItsBinding() {
        // The parent is passed with attach set to false, so layout params come from it but nothing
        // is added to it.
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < LAYOUTS.length; i++) {
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, LAYOUTS[i], parent, false);
            assertSame(NAMES[i], BINDINGS[i], binding.getClass());
            // The root must map back to the very same binding object.
            assertSame(binding, DataBindingUtil.getBinding(binding.getRoot()));
            // The mapper's lookup key is "layout/" plus the name plus "_0", so
            // activity_fire_control becomes layout/activity_fire_control_0.
            assertEquals(NAMES[i], LAYOUTS[i], new DataBinderMapperImpl().getLayoutId("layout/" + NAMES[i] + "_0"));
        }
        // setContentView on an activity goes through the same mapper.
        ViewDataBinding screen = DataBindingUtil.setContentView(activity, R.layout.activity_running_environment);
        assertSame(ActivityRunningEnvironmentBindingImpl.class, screen.getClass());
    }

    @Test
    public void knownLayoutWithoutItsTagIsRefused() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        for (int i = 0; i < LAYOUTS.length; i++) {
            // Inflated without DataBindingUtil, so the test can clear or replace the tag before
            // the mapper sees the root.
            View root = inflater.inflate(LAYOUTS[i], null, false);
            // A null tag must raise a RuntimeException with exactly this message.
            root.setTag(null);
            try {
                mapper.getDataBinder(null, root, LAYOUTS[i]);
                fail(NAMES[i] + " bound without a tag");
            } catch (RuntimeException e) {
                assertEquals("view must have a tag", e.getMessage());
            }
            // The next name in the list, wrapping from the last back to the first, is a valid key
            // for another layout, so a mismatch is tested rather than an unknown tag. For the last
            // layout, the tag becomes layout/activity_elec_basic_info_0.
            String other = "layout/" + NAMES[(i + 1) % NAMES.length] + "_0";
            root.setTag(other);
            try {
                mapper.getDataBinder(null, root, LAYOUTS[i]);
                fail(NAMES[i] + " bound with the tag " + other);
            } catch (IllegalArgumentException e) {
                assertEquals("The tag for " + NAMES[i] + " is invalid. Received: " + other, e.getMessage());
            }
        }
    }

    @Test
    public void otherLayoutsAndTagsHaveNoBinding() {
        // The mapper has no binding for activity_comm_remarks, so inflation returns null rather
        // than failing.
        assertNull(DataBindingUtil.inflate(inflater, R.layout.activity_comm_remarks, null, false));
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        View plain = inflater.inflate(R.layout.activity_comm_remarks, null, false);
        assertNull(mapper.getDataBinder(null, plain, R.layout.activity_comm_remarks));
        // An unknown key and a null key both give 0 rather than an exception.
        assertEquals(0, mapper.getLayoutId("layout/activity_comm_remarks_0"));
        assertEquals(0, mapper.getLayoutId(null));
    }
}
