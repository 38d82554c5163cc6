/*
 * Hosts Fragment_Electric_State in a plain AppCompatActivity and waits for its expandable list to
 * show three groups from the shared stub data. It then searches by device name through the page's
 * filter menu and counts the groups left. search clicks the filter icon, picks 搜索 in the drop-down
 * menu, fills the first visible EditText in the popup's panel and confirms with 确定. withText walks
 * a view tree depth first to find the view showing a given text.
 */
package com.calratro.iot.user.adapter.listener;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.power.electric.Fragment_Electric_State;
import com.calratro.iot.user.start.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Filtering by typed text with OnDeviceEnergyFilterListener, as the power state page
 * (Fragment_Electric_State) does from its search menu's 设备名称 box: the loaded devices narrow to
 * the names holding the text, and an empty box brings them all back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DeviceEnergyFilterTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @After
    public void tearDown() {
        driver.stopServices();
        server.stop();
    }

    /**
     * Returns the first TextView whose text equals text exactly, checking each view before its
     * children in order; null when none matches.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the search menu's panel, types the name and confirms. */
    private void search(View page, String name) {
        driver.click(page.findViewById(R.id.ivFilterQuery));
        driver.click(withText(page.findViewById(R.id.dropDownMenu), "搜索"));
        // The panel is the content view of the latest popup window Robolectric recorded for the
        // app.
        View panel = shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView();
        EditText box = null;
        // Scans the children of the panel's first child in order until a visible EditText turns
        // up, so hidden boxes are passed over.
        for (int i = 0; box == null; i++) {
            View child = ((ViewGroup) ((ViewGroup) panel).getChildAt(0)).getChildAt(i);
            if (child instanceof EditText && child.getVisibility() == View.VISIBLE) {
                box = (EditText) child;
            }
        }
        // The hint is checked so that picking some other visible box fails here.
        assertEquals("设备名称", String.valueOf(box.getHint()));
        box.setText(name);
        driver.click(withText(panel, "确定"));
    }

    @Test
    public void typedNameNarrowsTheDevicesAndEmptyBringsThemBack() throws Exception {
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
        AppCompatActivity host = driver.start(AppCompatActivity.class, new Intent(AppDriver.app(), AppCompatActivity.class));
        Fragment_Electric_State page = new Fragment_Electric_State();
        // commitNow attaches the fragment immediately, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ExpandableListView list = (ExpandableListView) page.getView().findViewById(R.id.list_power_state);
        // Waits for the adapter, the three groups and the 搜索 menu entry together, since search
        // cannot run until all of them are there.
        assertTrue(driver.runUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 3
                && withText(page.getView().findViewById(R.id.dropDownMenu), "搜索") != null, 10));

        // 配电柜 keeps 2 of the 3 groups.
        search(page.getView(), "配电柜");
        assertTrue(driver.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2, 3));
        // 空调 keeps 1 group, and its list shows 空调动力柜.
        search(page.getView(), "空调");
        assertTrue(driver.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1, 3));
        assertTrue(withText(list, "空调动力柜") != null);
        // An empty name brings all 3 groups back.
        search(page.getView(), "");
        assertTrue(driver.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 3, 3));
    }
}
