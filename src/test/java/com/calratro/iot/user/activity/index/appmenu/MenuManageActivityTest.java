/*
 * Checks the screen that edits which menus sit on the home page. It writes two lists to
 * AppCacheUtil before the screen starts: "All" holds menu_nygl and menu_hbyd, and "Users" holds
 * only menu_hbyd. One test taps the single home menu and expects the 环保用电 grid to open. The other
 * toggles editing with action_complete, adds and removes menus, saves, and then reads "Users" back
 * from the cache.
 */
package com.calratro.iot.user.activity.index.appmenu;

import android.content.Intent;
import android.widget.GridView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.EnvironmentalProtectionGridActivity;
import com.calratro.iot.user.activity.index.appmenu.entity.MenuEntity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.util.AppCacheUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 全部应用 (the home grid's "all" tile): the home menus over all menus, as the home page caches
 * them ("Users", "All").
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class MenuManageActivityTest {
    private final AppDriver driver = new AppDriver(false, null);

    private MenuManageActivity open() {
        // Both keys must be written before driver.start, because the screen's grids come from what
        // is cached at that point. Each test gets fresh lists.
        AppCacheUtil.getInstance().saveObject(AppDriver.app(), new ArrayList<>(Arrays.asList(
                new MenuEntity("menu_nygl", "能源管理", "ic_index_power"),
                new MenuEntity("menu_hbyd", "环保用电", "ic_index_power"))), "All");
        AppCacheUtil.getInstance().saveObject(AppDriver.app(), new ArrayList<>(Arrays.asList(
                new MenuEntity("menu_hbyd", "环保用电", "ic_index_power"))), "Users");
        return driver.start(MenuManageActivity.class, new Intent(AppDriver.app(), MenuManageActivity.class));
    }

    @Test
    public void aTapOpensTheMenusScreen() {
        MenuManageActivity menus = open();
        // Position 0 of gvUserMenu is menu_hbyd, the only "Users" entry, so a tap outside editing
        // should open EnvironmentalProtectionGridActivity.
        shadowOf((GridView) menus.findViewById(R.id.gvUserMenu)).performItemClick(0);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.current instanceof EnvironmentalProtectionGridActivity, 5));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void editingPutsMenusOnAndOffTheHomePageAndSavesThem() {
        MenuManageActivity menus = open();
        GridView users = (GridView) menus.findViewById(R.id.gvUserMenu);
        GridView all = (GridView) menus.findViewById(R.id.gvAllMenu);
        // The first action_complete click puts the screen into editing. The second click, further
        // down, saves.
        shadowOf(menus).clickMenuItem(R.id.action_complete);
        // Position 1 of gvAllMenu is menu_hbyd, which is already in "Users", so the test expects
        // the "已在首页" message instead of a second copy.
        shadowOf(all).performItemClick(1);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("已在首页"), 5));
        // Adding menu_nygl gives two home menus, and removing position 0 (menu_hbyd) leaves one: 1
        // + 1 − 1 = 1.
        shadowOf(all).performItemClick(0);
        shadowOf(users).performItemClick(0);
        assertEquals(1, users.getAdapter().getCount());
        shadowOf(menus).clickMenuItem(R.id.action_complete);
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("保存成功"), 5));
        // The unchecked cast is why the method carries @SuppressWarnings. The saved list must hold
        // exactly menu_nygl.
        List<MenuEntity> saved = (List<MenuEntity>) AppCacheUtil.getInstance().readObject(AppDriver.app(), "Users");
        assertEquals(1, saved.size());
        assertEquals("menu_nygl", saved.get(0).getId());
    }
}
