package com.calratro.iot.user.activity.index.powersupply;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.ElecTransformerVO;
import com.calratro.iot.user.widget.SearchEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import standin.server.ApiServer;

import static com.calratro.iot.user.activity.index.powersupply.ElecDeviceListsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Smart electricity's overview screens: 综合信息 (device counts, work-order counts and the lists
 * they open), the work-order lists with their local filter, 能效管理, and a dry transformer's fan
 * history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ElecOverviewTest {
    private ApiServer server;
    private final AppDriver driver = new AppDriver(false, null);

    @Before
    public void signIn() throws Exception {
        server = AppDriver.startServer(new File("stubs/server-data"));
        assertTrue(driver.log.toString(), driver.signIn("demo", "demo123"));
    }

    @After
    public void tearDown() {
        driver.stopServices();
        server.stop();
    }

    private <T extends Activity> T open(Class<T> cls) {
        return driver.start(cls, new Intent(AppDriver.app(), cls));
    }

    @Test
    public void generalInfoCountsDevicesAndOrdersAndOpensTheirLists() {
        ElecGeneralInfoActivity info = open(ElecGeneralInfoActivity.class);
        // synthetical/statistics: 2 online + 1 offline transformers; state_statistics: 3 to maintain
        assertTrue(driver.runUntil(() -> texts(info).contains("在线：2台") && texts(info).contains("3"), 10));
        assertEquals("3", ((android.widget.TextView) info.findViewById(R.id.tvTransformerTotal)).getText().toString());
        assertEquals("3", ((android.widget.TextView) info.findViewById(R.id.tvToBeMaintained)).getText().toString());

        driver.click(info.findViewById(R.id.llCircuit));
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecCircuitActivity, 5));

        driver.click(info.findViewById(R.id.ll_already_maintain));
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecGeneralMaintainDetailActivity, 5));
        ViewPager pages = (ViewPager) driver.current.findViewById(R.id.viewpager);
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void checkOrdersFilterTheLoadedRowsByContentOrDevice() {
        ElecGeneralCheckDetailActivity check = open(ElecGeneralCheckDetailActivity.class);
        ListView list = (ListView) check.findViewById(R.id.listView);
        assertTrue(driver.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10));
        SearchEditText search = (SearchEditText) check.findViewById(R.id.edtSearch);

        search.setText("绝缘");
        assertTrue(driver.runUntil(() -> list.getAdapter().getCount() == 1, 5));
        search.setText("出线");
        assertTrue(driver.runUntil(() -> list.getAdapter().getCount() == 1
                && texts(check).contains("1#出线回路"), 5));
        search.setText("");
        assertTrue(driver.runUntil(() -> list.getAdapter().getCount() == 2, 5));
    }

    @Test
    public void energyManagementShowsTheRealtimeTotalPowerAndTheStatistics() {
        ElecEnergyManageActivity energy = open(ElecEnergyManageActivity.class);
        // synthetical/electricity_power and synthetical/energy_statistics
        assertTrue(driver.runUntil(() -> texts(energy).contains("312.5kW") && texts(energy).contains("2315.0"), 10));
    }

    @Test
    public void dryTransformersFanOpensItsHistoryRowsWithTheirTimes() throws Exception {
        ElecTransformerVO transformer = new ElecTransformerVO();
        transformer.setId("t1");
        transformer.setName("1#干式变压器");
        transformer.setDeviceTypeSid("36543210");
        ElecMonitorTransformerTempActivity temp = driver.start(ElecMonitorTransformerTempActivity.class,
                new Intent(AppDriver.app(), ElecMonitorTransformerTempActivity.class).putExtra("extra_data", transformer));
        // transformers/state_latest: the first switch state is 风机一
        assertTrue(driver.runUntil(() -> temp.findViewById(R.id.ll1).isShown() && texts(temp).contains("风机一"), 10));
        driver.click(temp.findViewById(R.id.ll1));
        assertTrue(driver.runUntil(() -> driver.current instanceof ElecMonitorHistoryActivity, 5));
        RecyclerView rows = (RecyclerView) driver.current.findViewById(R.id.recyclerView);
        // transformers/list_state_history: each record a row with its state and time
        assertTrue(driver.runUntil(() -> rows.getChildCount() >= 2, 10));
        for (int i = 0; i < rows.getChildCount(); i++) {
            String time = ((TextView) rows.getChildAt(i).findViewById(R.id.tvTime)).getText().toString();
            assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
            assertTrue(((TextView) rows.getChildAt(i).findViewById(R.id.tvState)).getText().length() > 0);
        }
    }
}
