/*
 * Checks where MenuAppStartUtil.actionSwitch sends each home menu code, and which tiles of the
 * air-conditioning system grid open anything. opened() calls actionSwitch on a started
 * MenuManageActivity and reads the class of the next started intent. It returns null when nothing
 * was started. The second test runs the real navigation and follows driver.current into the grid,
 * and then into the running records list.
 */
package com.calratro.iot.user.activity.index;

import android.content.Intent;
import android.widget.GridView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.appmenu.MenuManageActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.util.MenuAppStartUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home menu codes (MenuAppStartUtil.actionSwitch) open the energy, environmental, equipment
 * and all-menus screens; the equipment grid of a system opens only its running records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MenuCodesTest {
    private final AppDriver driver = new AppDriver(false, null);

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call sees only
     * the start caused by this code.
     */
    private String opened(android.app.Activity host, String code) {
        MenuAppStartUtil.actionSwitch(host, code);
        Intent next = shadowOf(host).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void menuCodesOpenTheirScreens() {
        MenuManageActivity host = driver.start(MenuManageActivity.class, new Intent(AppDriver.app(), MenuManageActivity.class));
        assertEquals(PowerActivity.class.getName(), opened(host, "menu_nygl"));
        assertEquals(PowerActivity.class.getName(), opened(host, "menu_nygl_dian"));
        assertEquals(EnvironmentalProtectionGridActivity.class.getName(), opened(host, "menu_hbyd"));
        assertEquals(MenuManageActivity.class.getName(), opened(host, "all"));
        // The water code starts no screen at all.
        assertNull(opened(host, "menu_nygl_shui"));
        assertEquals(SupplyDistributionGridActivity.class.getName(), opened(host, "menu_tysb_kt"));
    }

    @Test
    public void airConditioningGridOpensOnlyItsRunningRecords() {
        MenuManageActivity host = driver.start(MenuManageActivity.class, new Intent(AppDriver.app(), MenuManageActivity.class));
        MenuAppStartUtil.actionSwitch(host, "menu_tysb_kt");
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof SupplyDistributionGridActivity, 5));
        SupplyDistributionGridActivity grid = (SupplyDistributionGridActivity) driver.current;
        assertEquals(host.getString(R.string.index_menu_havc_system), grid.getSupportActionBar().getTitle().toString());
        GridView tiles = (GridView) grid.findViewById(R.id.gridView);
        // The system grid has five tiles. Tile 3 only shows the not-open message, and tile 2 opens
        // the running records list.
        assertEquals(5, tiles.getAdapter().getCount());
        shadowOf(tiles).performItemClick(3);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("暂未开通！"), 5));
        shadowOf(tiles).performItemClick(2);
        // The class is checked by its simple name because DevicesListActivity is not imported
        // here.
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current.getClass().getSimpleName().equals("DevicesListActivity"), 5));
    }
}
