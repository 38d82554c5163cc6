/*
 * Keeps the home menus and all menus in two lists that the two grids share with their adapters.
 * initData fills both once from the app cache. Item clicks check editMode: outside edit mode they
 * launch the menu by id through MenuAppStartUtil, inside it they change userMenus in place and
 * refresh its adapter. The toolbar item flips editMode. When leaving edit mode it first writes a
 * copy of userMenus back to the cache under "Users". invalidateOptionsMenu then makes
 * onPrepareOptionsMenu retitle the item.
 */
package com.calratro.iot.user.activity.index.appmenu;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.base.BaseCompatActivity;
import com.calratro.iot.user.activity.index.appmenu.adapter.IndexDataAdapter;
import com.calratro.iot.user.activity.index.appmenu.entity.MenuEntity;
import com.calratro.iot.user.util.AppCacheUtil;
import com.calratro.iot.user.util.MenuAppStartUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 全部应用：the home menus ("Users" in the app cache) over all menus ("All", from assets/menulist,
 * cached by the home page). A tap opens the menu; in edit mode (toolbar 编辑) a tap on a home
 * menu takes it off the home page and a tap on another menu puts it on; 完成 saves the home menus.
 */
public class MenuManageActivity extends BaseCompatActivity {
    /**
     * Both lists are handed to their adapters in initView and are only changed in place, never
     * replaced. That is why notifyDataSetChanged is enough to redraw them.
     */
    private final List<MenuEntity> userMenus = new ArrayList<>();
    private final List<MenuEntity> allMenus = new ArrayList<>();
    private IndexDataAdapter userAdapter;
    private IndexDataAdapter allAdapter;
    /**
     * Starts false, so taps open menus until 编辑 is chosen.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_manage);
        initView(true);
        initData();
    }

    @Override
    protected void initView(boolean backEnable) {
        super.initView(backEnable);
        GridView gvUserMenu = (GridView) findViewById(R.id.gvUserMenu);
        GridView gvAllMenu = (GridView) findViewById(R.id.gvAllMenu);
        userAdapter = new IndexDataAdapter(this, userMenus);
        allAdapter = new IndexDataAdapter(this, allMenus);
        gvUserMenu.setAdapter(userAdapter);
        gvAllMenu.setAdapter(allAdapter);
        gvUserMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (editMode) {
                    // Removal takes effect on screen at once but reaches the cache only when 完成 is
                    // tapped.
                    userMenus.remove(position);
                    userAdapter.notifyDataSetChanged();
                } else {
                    MenuAppStartUtil.actionSwitch(MenuManageActivity.this, userMenus.get(position).getId());
                }
            }
        });
        gvAllMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuEntity menu = allMenus.get(position);
                if (!editMode) {
                    MenuAppStartUtil.actionSwitch(MenuManageActivity.this, menu.getId());
                } else if (indexOf(userMenus, menu.getId()) < 0) {
                    userMenus.add(menu);
                    userAdapter.notifyDataSetChanged();
                } else {
                    showSnackToast("已在首页");
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        setTitle(R.string.title_menu_manage);
        // A missing cache entry reads as null and leaves that grid empty.
        List<MenuEntity> users = (List<MenuEntity>) AppCacheUtil.getInstance().readObject(this, "Users");
        List<MenuEntity> all = (List<MenuEntity>) AppCacheUtil.getInstance().readObject(this, "All");
        if (users != null) {
            userMenus.addAll(users);
        }
        if (all != null) {
            allMenus.addAll(all);
        }
        userAdapter.notifyDataSetChanged();
        allAdapter.notifyDataSetChanged();
    }

    /**
     * Linear search by id that returns the first match or -1. For example, ids ["a", "b"] searched
     * for "b" return 1. Menus with a null id never match.
     */
    private static int indexOf(List<MenuEntity> menus, String id) {
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getId() != null && menus.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected int getOptionsMenuResId() {
        return R.menu.menu_complete;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_complete);
        if (item != null) {
            item.setTitle(editMode ? "完成" : "编辑");
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_complete) {
            if (editMode) {
                // Only the switch out of edit mode saves. Entering edit mode saves nothing.
                AppCacheUtil.getInstance().saveObject(this, (Serializable) new ArrayList<>(userMenus), "Users");
                showSnackToast("保存成功");
            }
            editMode = !editMode;
            // Makes onPrepareOptionsMenu run again so the title follows the new editMode.
            invalidateOptionsMenu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
