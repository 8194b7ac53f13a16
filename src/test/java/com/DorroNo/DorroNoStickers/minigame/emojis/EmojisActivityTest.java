/*
 * Drives the emoji gallery and its zoom screen through Robolectric with native graphics, so
 * decoded bitmaps have real pixels and sizes that assertions can read. Images arrive
 * asynchronously, so any test that reads a displayed bitmap calls waitForPicasso first. Pixel
 * checks compare the centre pixel of a displayed bitmap with the centre pixel of the drawable
 * resource decoded directly, showing that the expected emoji reached the view. Started intents are
 * read from the activity's shadow queue, where each read removes the oldest one.
 */
package com.DorroNo.DorroNoStickers.minigame.emojis;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.DorroNo.DorroNoStickers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EmojisActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Picasso decodes on its own threads and hands its results to the main thread after a 200 ms batch delay.
    private static void waitForPicasso() throws InterruptedException {
        // Ten passes of a 100 ms real sleep followed by 300 ms of looper time allow about one
        // second for decoding; each 300 ms idle outlasts the 200 ms batch delay, so results that
        // finish during a sleep are delivered in the same pass.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * A null drawable, as when loading has not finished, fails here with NullPointerException, and
     * any other drawable type fails with ClassCastException.
     */
    private Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Decodes the resource at its own size and samples its middle pixel as the reference colour.
     */
    private int colourOf(int resource) {
        Bitmap emoji = BitmapFactory.decodeResource(app.getResources(), resource);
        return emoji.getPixel(emoji.getWidth() / 2, emoji.getHeight() / 2);
    }

    /**
     * Runs create, start and resume, and returns the controller so a test can drive later
     * lifecycle steps such as pause and stop.
     */
    private ActivityController<ZoomEmojisActivity> zoom(int position) {
        return Robolectric.buildActivity(ZoomEmojisActivity.class,
                new Intent(app, ZoomEmojisActivity.class).putExtra("id", position)).setup();
    }

    @Test
    public void galleryShowsEachEmojiInItsCellAndBackCloses() throws Exception {
        EmojisActivity activity = Robolectric.setupActivity(EmojisActivity.class);
        waitForPicasso();
        TextView title = activity.findViewById(R.id.txt_emojis_title);
        GridView grid = activity.findViewById(R.id.grid_emojis_view);

        assertEquals("EMOJIS", title.getText().toString());
        // Position 1 is matched against kane_2, so resource numbering runs one ahead of the
        // zero-based position.
        assertEquals(47, grid.getAdapter().getCount());
        assertEquals(colourOf(R.drawable.kane_2), shown((ImageView) grid.getChildAt(1)).getPixel(125, 125));

        ((ViewGroup) title.getParent()).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingACellOpensThatEmojiAtTheDefaultSize() throws Exception {
        EmojisActivity activity = Robolectric.setupActivity(EmojisActivity.class);
        GridView grid = activity.findViewById(R.id.grid_emojis_view);
        // No image wait is needed before the click because only the position travels in the
        // intent; position 5 must arrive as the "id" extra and show kane_6.
        grid.performItemClick(grid.getChildAt(5), 5, 0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZoomEmojisActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra("id", -1));

        // Replaying the captured intent checks the real hand-off, and the default size is expected
        // to be 350 px wide.
        ZoomEmojisActivity zoom = Robolectric.buildActivity(ZoomEmojisActivity.class, opened).setup().get();
        waitForPicasso();
        Bitmap emoji = shown((ImageView) zoom.findViewById(R.id.iv_emojis));
        assertEquals(350, emoji.getWidth());
        assertEquals(colourOf(R.drawable.kane_6), emoji.getPixel(175, 175));
    }

    @Test
    public void seekBarResizesTheEmojiAndItsProgressIsRemembered() throws Exception {
        ActivityController<ZoomEmojisActivity> controller = zoom(0);
        waitForPicasso();
        ImageView emoji = controller.get().findViewById(R.id.iv_emojis);
        SeekBar seekBar = controller.get().findViewById(R.id.seekbar_emojis);

        // setProgress calls the listener at once, so the new size shows without waiting: progress
        // 0 gives 200 px and progress 80 gives 440 px.
        seekBar.setProgress(0);
        assertEquals(200, shown(emoji).getWidth());
        seekBar.setProgress(80);
        assertEquals(440, shown(emoji).getWidth());

        // Pausing and stopping stores the progress under "Progress", and a second zoom screen must
        // restore both the slider and the 440 px width.
        controller.pause().stop();
        assertEquals(80, SessionStore.restoreInt(app, "Progress"));
        ZoomEmojisActivity again = zoom(0).get();
        waitForPicasso();
        assertEquals(80, ((SeekBar) again.findViewById(R.id.seekbar_emojis)).getProgress());
        assertEquals(440, shown((ImageView) again.findViewById(R.id.iv_emojis)).getWidth());
    }

    @Test
    public void shareAsksForStorageThenSendsTheMediaStoreImage() {
        ZoomEmojisActivity activity = zoom(3).get();
        ShadowActivity shadow = shadowOf(activity);
        View share = activity.findViewById(R.id.linear_shoot);

        // Without granted permissions, a tap only requests both storage permissions, which
        // Robolectric records as a started permission activity, and nothing is inserted into
        // MediaStore.
        share.performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());

        ShadowActivity.PermissionsRequest firstRequest = shadow.getLastRequestedPermission();
        // When a rationale is due, a tap shows the toast and asks again, producing a new request
        // object.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        share.performClick();
        assertEquals("Allow storage access to share the picture", ShadowToast.getTextOfLatestToast());
        assertNotSame(firstRequest, shadow.getLastRequestedPermission());

        // Once both permissions are granted, a tap inserts the picture into MediaStore and sends
        // it as a PNG whose stream URI lies under the external images collection.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.performClick();
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/png", sent.getType());
        ContentValues stored = shadowOf(app.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Ruthe", stored.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }

    @Test
    public void backArrowClosesTheZoom() {
        ZoomEmojisActivity activity = zoom(0).get();
        activity.findViewById(R.id.iv_zoom_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
