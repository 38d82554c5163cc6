package com.calratro.iot.user.widget;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.GridView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.devicefeedback.DeviceFeedbackUploadActivity;
import com.calratro.iot.user.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The photo source dialog as the device report form opens it from its "add" tile: camera, album
 * or cancel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class TakePhotoDialogTest {
    /**
     * No server is started here; the form is opened without signing in.
     */
    private final AppDriver driver = new AppDriver(false, null);

    /** Taps the form's add tile and returns the dialog it opens. */
    private TakePhotoDialog open(DeviceFeedbackUploadActivity form) {
        // Tile 0 is taken as the add tile, and the same tile reopens the dialog in each round.
        GridView grid = (GridView) form.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
        // If no TakePhotoDialog shows within the limit of 2, open returns whatever driver.dialog
        // holds; null fails the first round's assertNotNull.
        driver.runUntil(() -> driver.dialog instanceof TakePhotoDialog && driver.dialog.isShowing(), 2);
        return (TakePhotoDialog) driver.dialog;
    }

    @Test
    public void choiceStartsCameraOrAlbumAndCancelStartsNothing() {
        // Camera and storage permissions are granted on the application before the form opens.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(AppDriver.app(), DeviceFeedbackUploadActivity.class);
        // The form reads a feedback type (5 here) and a device id from these extras.
        intent.putExtra("extra_feedbackType", 5);
        intent.putExtra("extra_deviceid", "d1");
        DeviceFeedbackUploadActivity form = driver.start(DeviceFeedbackUploadActivity.class, intent);

        TakePhotoDialog dialog = open(form);
        assertNotNull(driver.log.toString(), dialog);
        driver.click(dialog.findViewById(R.id.tvTakePhoto));
        assertFalse(dialog.isShowing());
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // EXTRA_OUTPUT must carry a Uri that tells the camera where to write the photo.
        assertNotNull(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

        dialog = open(form);
        driver.click(dialog.findViewById(R.id.tvSelectAlbum));
        assertFalse(dialog.isShowing());
        Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals("image/*", album.getType());

        dialog = open(form);
        driver.click(dialog.findViewById(R.id.tvTakePhotoCancel));
        assertFalse(dialog.isShowing());
        // Null proves the cancel choice started nothing, since the two earlier intents were
        // already taken off.
        assertNull(shadowOf(form).getNextStartedActivityForResult());
        // Cancelling closes only the dialog, not the form.
        assertTrue(!form.isFinishing());
    }
}
