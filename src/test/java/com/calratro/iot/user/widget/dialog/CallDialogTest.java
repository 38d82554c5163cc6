/*
 * Starts InstallPositionActivity with a PositionVO passed as extra_data and checks the CallDialog
 * that its call button opens. With a custodian phone set, the dialog shows the name and phone on
 * two lines. Its call button starts an ACTION_CALL to that number. With an empty phone, a toast is
 * expected instead, and the earlier dialog must stay closed.
 */
package com.calratro.iot.user.widget.dialog;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.message.position.InstallPositionActivity;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.PositionVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The emergency contact dialog of the install position screen (InstallPositionActivity): the
 * custodian's name and phone, and calling them; no phone, no dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CallDialogTest {
    /**
     * No server is started; the screen gets all its data from the PositionVO extra.
     */
    private final AppDriver driver = new AppDriver(false, null);

    /**
     * Builds a fresh screen for each custodian, so the second case does not reuse the first screen
     * or its dialog.
     */
    private InstallPositionActivity open(String name, String phone) {
        PositionVO position = new PositionVO();
        position.setPositionName("1号配电室");
        position.setPosition("116.40,39.90");
        position.setCustodianName(name);
        position.setCustodianPhone(phone);
        Intent intent = new Intent(AppDriver.app(), InstallPositionActivity.class);
        // The PositionVO goes into the intent as an extra, so the screen reads the custodian only
        // from the intent.
        intent.putExtra("extra_data", position);
        return driver.start(InstallPositionActivity.class, intent);
    }

    @Test
    public void custodianIsShownAndCalled() {
        // CALL_PHONE is granted beforehand, together with both location permissions.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        InstallPositionActivity screen = open("张工", "13800000000");
        driver.click(screen.findViewById(R.id.ibtnCall));
        assertTrue(driver.runUntil(() -> driver.dialog instanceof CallDialog && driver.dialog.isShowing(), 2));
        CallDialog dialog = (CallDialog) driver.dialog;
        assertEquals("紧急联系人", ((TextView) dialog.findViewById(R.id.tvDialogTitle)).getText().toString());
        // The message is the name, a newline, then the phone.
        assertEquals("张工\n13800000000", ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());
        driver.click(dialog.findViewById(R.id.btnCall));
        assertFalse(dialog.isShowing());
        // The call is a started activity, not one started for result, and it must use ACTION_CALL
        // with a tel: Uri of the exact number.
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());

        // An empty phone counts as no custodian even though a name is set.
        InstallPositionActivity none = open("张工", "");
        driver.click(none.findViewById(R.id.ibtnCall));
        assertTrue(driver.runUntil(() -> driver.saw("toast: 暂未设置紧急联系人"), 2));
        // Only the old dialog is checked, so this asserts that the empty-phone tap did not reopen
        // it.
        assertFalse(dialog.isShowing());
    }
}
