/*
 * Opens the shared comm screens directly, with the same extras their callers pass, and checks what
 * each one shows and returns: the remarks editor, the photo taker, the video player and the
 * picture viewer. No server is started. AppDriver only starts the activities and runs the loop
 * until a condition holds, and Robolectric shadows read back the results, started intents and menu
 * clicks. Native graphics mode lets png() write real PNG files to the cache directory, and the
 * photo screens and the viewer decode those files. The photo tests also copy a PNG over the empty
 * file that the screen creates for the camera.
 */
package com.calratro.iot.user.activity.comm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.devicefeedback.fragment.vo.MultiMediaVo;
import com.calratro.iot.user.gsyvideoplayer.video.SampleVideo;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.util.DeviceUtil;
import com.calratro.iot.user.vo.ThumbVo;
import com.calratro.iot.user.vo.enums.ThumbType;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared screens of activity/comm, opened with the extras their callers pass.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommScreensTest {
    /**
     * Built without a server, so this class has no tearDown.
     */
    private final AppDriver driver = new AppDriver(false, null);

    /** As BlePatrolInputActivity opens it: the screen's title and the remark written so far. */
    @Test
    public void remarksKeepAtMost200CharsAndHandTheTextBack() {
        Intent intent = new Intent(AppDriver.app(), CommRemarksActivity.class);
        intent.putExtra("key_title", "巡检录入");
        intent.putExtra("extra_content", "阀门渗漏");
        // The title and the remark written so far are passed in, the same way
        // BlePatrolInputActivity passes them.
        CommRemarksActivity remarks = driver.start(CommRemarksActivity.class, intent);
        EditText text = (EditText) remarks.findViewById(R.id.etSuggest);
        TextView counter = (TextView) remarks.findViewById(R.id.tvCounter);
        assertEquals("巡检录入", ((Toolbar) remarks.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("阀门渗漏", text.getText().toString());
        // The four-character remark already counts against the limit of 200.
        assertEquals("4/200", counter.getText().toString());

        // 230 characters is 30 over the limit, so the field keeps the first 200, the counter reads
        // 200/200 and the error is set.
        char[] many = new char[230];
        Arrays.fill(many, '漏');
        text.setText(new String(many));
        assertEquals(200, text.getText().length());
        assertEquals("200/200", counter.getText().toString());
        assertEquals("超出最大输入长度", String.valueOf(text.getError()));

        // The complete action finishes the screen with RESULT_OK and returns the truncated text
        // under the same extra_content key it was given.
        shadowOf(remarks).clickMenuItem(R.id.action_complete);
        assertTrue(remarks.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(remarks).getResultCode());
        assertEquals(new String(many, 0, 200), shadowOf(remarks).getResultIntent().getStringExtra("extra_content"));
    }

    /** As BlePatrolInputActivity opens it: the screen's title and the photos taken so far. */
    @Test
    public void takePhotosAddsTheCameraShotBeforeTheAddTileAndHandsThePathsBack() throws Exception {
        // Camera permission and mounted external storage are set up before the screen starts, and
        // after that a tap on the add tile is expected to launch the capture intent.
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<String> taken = new ArrayList<>(Arrays.asList(png("a.png").getPath(), png("b.png").getPath()));
        Intent intent = new Intent(AppDriver.app(), CommTakePhotosActivity.class);
        intent.putExtra("key_title", "巡检录入");
        intent.putStringArrayListExtra("extra_datas", taken);
        CommTakePhotosActivity photos = driver.start(CommTakePhotosActivity.class, intent);
        assertEquals("巡检录入", ((Toolbar) photos.findViewById(R.id.toolbar)).getTitle().toString());
        GridView grid = (GridView) photos.findViewById(R.id.gridView);
        // Two passed photos plus the add tile make 3 items, with the add tile last at position 2.
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 2, grid.getAdapter().getItemId(2));
        Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its picture into the empty file the screen made for it
        File shot = null;
        // Looks for the zero-length file in the screen's picture folder. If there are several, the
        // last one listed wins, and if there are none, shot stays null and the copy below throws.
        for (File f : new File(DeviceUtil.getPicturePath(photos)).listFiles()) {
            if (f.length() == 0) {
                shot = f;
            }
        }
        // Replaces the empty file with a real PNG, so the returned path points to content with a
        // length above zero.
        Files.copy(png("shot.png").toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Delivers the camera's answer to the pending capture request, and the screen then adds
        // the shot to its grid.
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, new Intent());

        // There are now three photos plus the add tile. Item 3 still has id -1, so the add tile
        // stayed last and the shot went in just before it.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(-1, ((MultiMediaVo) grid.getAdapter().getItem(3)).getId());
        shadowOf(photos).clickMenuItem(R.id.action_complete);
        ArrayList<String> back = shadowOf(photos).getResultIntent().getStringArrayListExtra("extra_datas");
        // The result holds only photo paths, not the add tile: the two passed paths in their
        // original order and then the new shot.
        assertEquals(3, back.size());
        assertEquals(taken, back.subList(0, 2));
        assertTrue(back.get(2), new File(back.get(2)).length() > 0);
    }

    /** Back cancels the screen: the photos the caller passed in are still its own and stay. */
    @Test
    public void takePhotosBackLeavesTheCallersPhotosOnDisk() throws Exception {
        // Only the photo list is passed, without a title extra.
        ArrayList<String> taken = new ArrayList<>(Arrays.asList(png("c.png").getPath()));
        Intent intent = new Intent(AppDriver.app(), CommTakePhotosActivity.class);
        intent.putStringArrayListExtra("extra_datas", taken);
        CommTakePhotosActivity photos = driver.start(CommTakePhotosActivity.class, intent);
        // Back is used instead of the complete action, so the passed photo must survive the
        // cancel.
        photos.onBackPressed();
        assertTrue(photos.isFinishing());
        assertTrue(new File(taken.get(0)).exists());
    }

    /**
     * Writes a 40x30 solid red bitmap as PNG under the given name in the cache directory,
     * replacing any earlier file with the same name.
     */
    private static File png(String name) throws Exception {
        File png = new File(AppDriver.app().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** As the rectification notice opens a video: its address and title. */
    @Test
    public void videoPlayerPlaysTheGivenAddressUnderItsTitleAndClosesOnBack() {
        Intent intent = new Intent(AppDriver.app(), GSYVideoPlayerActivity.class);
        // The address and title are passed the way the rectification notice passes them.
        intent.putExtra("key_url", "http://127.0.0.1:9/notice.mp4");
        intent.putExtra("key_title", "整改通知视频");
        GSYVideoPlayerActivity player = driver.start(GSYVideoPlayerActivity.class, intent);
        SampleVideo video = (SampleVideo) player.findViewById(R.id.video_player);
        assertEquals("整改通知视频", video.getTitleTextView().getText().toString());
        // The player's state is polled, because the change to playing does not happen during
        // start.
        assertTrue(driver.runUntil(() -> video.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, 2));

        player.onBackPressed();
        // Back does not finish the screen at once, so this waits for isFinishing.
        assertTrue(driver.runUntil(player::isFinishing, 2));
    }

    /** As the notice and record lists open a photo: a ThumbVo under extra_data; none closes it. */
    @Test
    public void pictureViewerShowsTheThumbsPictureOrClosesWithoutOne() throws Exception {
        File png = png("photo.png");
        Intent intent = new Intent(AppDriver.app(), PicMultiTouchActivity.class);
        // The ThumbVo points at the PNG on disk with the IMAGE type, as the notice and record
        // lists pass it.
        intent.putExtra("extra_data", new ThumbVo(true, png.getAbsolutePath(), ThumbType.IMAGE, null));
        PicMultiTouchActivity viewer = driver.start(PicMultiTouchActivity.class, intent);
        // The content root's first child is the viewer's layout, and that layout's first child is
        // the image view.
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(0);
        // the red photo, not the 'no data' placeholder
        assertTrue(driver.runUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5) == Color.RED, 5));
        assertTrue(!viewer.isFinishing());

        // With no extra_data the viewer finishes during start and logs its missing-picture-address
        // message.
        PicMultiTouchActivity empty = driver.start(PicMultiTouchActivity.class,
                new Intent(AppDriver.app(), PicMultiTouchActivity.class));
        assertTrue(empty.isFinishing());
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("缺少图片地址"), 2));
    }
}
