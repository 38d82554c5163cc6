package com.calratro.iot.user.activity.comm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.gsyvideoplayer.video.SampleVideo;
import com.calratro.iot.user.start.AppDriver;
import com.calratro.iot.user.vo.ThumbVo;
import com.calratro.iot.user.vo.enums.ThumbType;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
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
    private final AppDriver driver = new AppDriver(false, null);

    /** As BlePatrolInputActivity opens it: the screen's title and the remark written so far. */
    @Test
    public void remarksKeepAtMost200CharsAndHandTheTextBack() {
        Intent intent = new Intent(AppDriver.app(), CommRemarksActivity.class);
        intent.putExtra("key_title", "巡检录入");
        intent.putExtra("extra_content", "阀门渗漏");
        CommRemarksActivity remarks = driver.start(CommRemarksActivity.class, intent);
        EditText text = (EditText) remarks.findViewById(R.id.etSuggest);
        TextView counter = (TextView) remarks.findViewById(R.id.tvCounter);
        assertEquals("巡检录入", ((Toolbar) remarks.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("阀门渗漏", text.getText().toString());
        assertEquals("4/200", counter.getText().toString());

        char[] many = new char[230];
        Arrays.fill(many, '漏');
        text.setText(new String(many));
        assertEquals(200, text.getText().length());
        assertEquals("200/200", counter.getText().toString());
        assertEquals("超出最大输入长度", String.valueOf(text.getError()));

        shadowOf(remarks).clickMenuItem(R.id.action_complete);
        assertTrue(remarks.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(remarks).getResultCode());
        assertEquals(new String(many, 0, 200), shadowOf(remarks).getResultIntent().getStringExtra("extra_content"));
    }

    /** As the rectification notice opens a video: its address and title. */
    @Test
    public void videoPlayerPlaysTheGivenAddressUnderItsTitleAndClosesOnBack() {
        Intent intent = new Intent(AppDriver.app(), GSYVideoPlayerActivity.class);
        intent.putExtra("key_url", "http://127.0.0.1:9/notice.mp4");
        intent.putExtra("key_title", "整改通知视频");
        GSYVideoPlayerActivity player = driver.start(GSYVideoPlayerActivity.class, intent);
        SampleVideo video = (SampleVideo) player.findViewById(R.id.video_player);
        assertEquals("整改通知视频", video.getTitleTextView().getText().toString());
        assertTrue(driver.runUntil(() -> video.getCurrentState() == GSYBaseVideoPlayer.CURRENT_STATE_PLAYING, 2));

        player.onBackPressed();
        assertTrue(driver.runUntil(player::isFinishing, 2));
    }

    /** As the notice and record lists open a photo: a ThumbVo under extra_data; none closes it. */
    @Test
    public void pictureViewerShowsTheThumbsPictureOrClosesWithoutOne() throws Exception {
        File png = new File(AppDriver.app().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(AppDriver.app(), PicMultiTouchActivity.class);
        intent.putExtra("extra_data", new ThumbVo(true, png.getAbsolutePath(), ThumbType.IMAGE, null));
        PicMultiTouchActivity viewer = driver.start(PicMultiTouchActivity.class, intent);
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) root.getChildAt(0);
        // the red photo, not the 'no data' placeholder
        assertTrue(driver.runUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5) == Color.RED, 5));
        assertTrue(!viewer.isFinishing());

        PicMultiTouchActivity empty = driver.start(PicMultiTouchActivity.class,
                new Intent(AppDriver.app(), PicMultiTouchActivity.class));
        assertTrue(empty.isFinishing());
        assertTrue(driver.log.toString(), driver.runUntil(() -> driver.saw("缺少图片地址"), 2));
    }
}
