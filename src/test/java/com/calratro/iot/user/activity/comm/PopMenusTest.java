/*
 * Exercises the three comm drop-down menus through the screens that open them. It taps an anchor,
 * waits for the popup's rows, taps rows and checks the anchor's text and the side effects. Before
 * each test, the module list of two gateways and an empty part list are written into a sample
 * copy, the server is started on it and the sample account is signed in. open() relies on the
 * popup being the latest one the application has shown, and row() reads a label by its laid-out
 * child index. For that reason every row must be on screen when a test reads it.
 */
package com.calratro.iot.user.activity.comm;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.powersupply.ElecMonitorGasActivity;
import com.calratro.iot.user.activity.index.powersupply.ElecPatrolActivity;
import com.calratro.iot.user.activity.index.smartfire.jiance.SelectDeviceActivity;
import com.calratro.iot.user.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Path;

import standin.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drop-down menus of activity/comm through the screens that open them: the single choice
 * (CommPopMenu) of the patrol card search field, the multiple choice (CommPopMenu2) of the gas
 * types, the module choice (CommPopMenu3) of the timing task's device picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PopMenusTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @Before
    public void signIn() throws Exception {
        Path data = AppDriver.sampleCopy();
        // Creates both air_switch_operation and its common subfolder, which holds part.json.
        // common.json sits beside that subfolder.
        Files.createDirectories(data.resolve("air_switch_operation/common"));
        // Two modules, m1 and m2, whose names the module menu in
        // moduleMenuSwitchesTheDevicePickersModule lists in this order.
        Files.write(data.resolve("air_switch_operation/common.json"),
                "[{\"id\":\"m1\",\"name\":\"1号网关\"},{\"id\":\"m2\",\"name\":\"2号网关\"}]".getBytes("UTF-8"));
        // An empty part list, so the device picker loads no parts for the chosen module.
        Files.write(data.resolve("air_switch_operation/common/part.json"), "[]".getBytes("UTF-8"));
        server = AppDriver.startServer(data.toFile());
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
    }

    @After
    public void tearDown() {
        driver.stopServices();
        server.stop();
    }

    /** Taps the anchor and returns the menu's rows once they are laid out. */
    private PopupWindow open(View anchor, int rows) {
        driver.click(anchor);
        // Takes the application's latest popup, so it has to be read right after the click that
        // opened it.
        PopupWindow pop = shadowOf(AppDriver.app()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) pop.getContentView().findViewById(R.id.recyclerView);
        // Rows are counted as laid-out RecyclerView children, so the wait ends only when exactly
        // the expected number of rows is drawn.
        assertTrue(driver.runUntil(() -> pop.isShowing() && list.getChildCount() == rows, 3));
        return pop;
    }

    private static TextView row(PopupWindow pop, int i) {
        RecyclerView list = (RecyclerView) pop.getContentView().findViewById(R.id.recyclerView);
        // The child index matches the row position only while every row is on screen, which holds
        // for the 2 and 5 rows used here.
        return (TextView) list.getChildAt(i).findViewById(R.id.tv_menu_item);
    }

    @Test
    public void singleChoiceSwitchesThePatrolSearchField() {
        ElecPatrolActivity patrol = driver.start(ElecPatrolActivity.class, new Intent(AppDriver.app(), ElecPatrolActivity.class));
        TextView field = (TextView) patrol.findViewById(R.id.tvSystemForm);
        EditText search = (EditText) patrol.findViewById(R.id.edtSearch);
        // The card serial number is the default search field before any choice is made.
        assertEquals("卡印序号", field.getText().toString());

        PopupWindow pop = open(field, 2);
        assertEquals("卡印序号", row(pop, 0).getText().toString());
        assertEquals("设备/重点部位名称", row(pop, 1).getText().toString());
        driver.click(row(pop, 1));
        assertFalse(pop.isShowing());
        assertEquals("设备/重点部位名称", field.getText().toString());
        // Choosing the name field switches the search box to plain text input.
        assertEquals(InputType.TYPE_CLASS_TEXT, search.getInputType());

        pop = open(field, 2);
        driver.click(row(pop, 0));
        assertEquals("卡印序号", field.getText().toString());
        // Choosing the serial number again restores signed numeric input, so each choice sets the
        // input type and does not just toggle it.
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED, search.getInputType());
    }

    /** CommPopMenu3: the gateway modules of the timing task's device picker. */
    @Test
    public void moduleMenuSwitchesTheDevicePickersModule() {
        SelectDeviceActivity picker = driver.start(SelectDeviceActivity.class, new Intent(AppDriver.app(), SelectDeviceActivity.class));
        TextView module = (TextView) picker.findViewById(R.id.tvSystemForm);
        // The first module's name appears in the anchor once the module list has loaded, which is
        // why this waits up to 10.
        assertTrue(driver.runUntil(() -> "1号网关".equals(module.getText().toString()), 10));

        PopupWindow pop = open(module, 2);
        assertEquals("2号网关", row(pop, 1).getText().toString());
        driver.click(row(pop, 1));
        assertFalse(pop.isShowing());
        assertEquals("2号网关", module.getText().toString());
    }

    @Test
    public void multipleChoiceNamesThePickedGasTypes() {
        ElecMonitorGasActivity gas = driver.start(ElecMonitorGasActivity.class, new Intent(AppDriver.app(), ElecMonitorGasActivity.class));
        TextView menu = (TextView) gas.findViewById(R.id.tvLeftMenu);

        // Five gas types. Row 1 is tapped twice, which selects it and then clears it, so only rows
        // 0 and 2 are picked, and the popup stays open until confirm.
        PopupWindow pop = open(menu, 5);
        driver.click(row(pop, 0));
        driver.click(row(pop, 2));
        driver.click(row(pop, 1));
        driver.click(row(pop, 1));
        assertTrue(pop.isShowing());
        driver.click(pop.getContentView().findViewById(R.id.tvPopConfirm));
        assertFalse(pop.isShowing());
        // The picked names are joined with a comma after each one, including the last.
        assertEquals("易燃易爆气体,惰性气体,", menu.getText().toString());
    }
}
