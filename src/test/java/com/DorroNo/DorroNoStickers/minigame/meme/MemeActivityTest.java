/*
 * Exercises the meme caption screen in its two stages: writing a caption, then a continued stage
 * where the caption is locked and the share button sends the picture. A fresh activity is created
 * before each test and the view fields are looked up again, so calling open() inside a test swaps
 * in a new screen. The sticker in use is identified by the resource id that Robolectric records
 * for its drawable. The share flow is checked against recorded permission requests, toasts,
 * MediaStore inserts and started intents.
 */
package com.DorroNo.DorroNoStickers.minigame.meme;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.DorroNo.DorroNoStickers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MemeActivity activity;
    private TextView prompt, next, exit, share;
    private EditText caption;
    private ImageView sticker;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(MemeActivity.class);
        prompt = activity.findViewById(R.id.txt_write_caption);
        next = activity.findViewById(R.id.txt_meme_next);
        exit = activity.findViewById(R.id.txt_meme_share_exit);
        share = activity.findViewById(R.id.txt_write_share);
        caption = activity.findViewById(R.id.edt_write_caption);
        sticker = activity.findViewById(R.id.iv_stickers);
    }

    /**
     * Reveals the editor, types a non-empty caption and presses continue, which are the steps
     * needed to reach the continued stage.
     */
    private void writeAndContinue() {
        prompt.performClick();
        caption.setText("When the build is green");
        next.performClick();
    }

    /**
     * Robolectric records the resource a drawable was created from, so tests can name the sticker
     * shown without comparing pixels.
     */
    private int stickerShown() {
        return shadowOf(sticker.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void captionEnablesContinueAndLongCaptionsShrink() {
        // The screen opens on meme1, with continue disabled until a caption exists.
        assertEquals(R.drawable.meme1, stickerShown());
        assertFalse(next.isEnabled());

        prompt.performClick();
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(View.VISIBLE, caption.getVisibility());
        caption.setText("");
        assertFalse(next.isEnabled());
        // Pressing continue with an empty caption must not move on, so the exit control stays
        // hidden.
        next.performClick();
        assertEquals(View.GONE, exit.getVisibility());

        caption.setText("a");
        assertTrue(next.isEnabled());
        // Any non-empty caption enables continue and sets its text colour to #3e3e40.
        assertEquals(Color.parseColor("#3e3e40"), next.getCurrentTextColor());
        // Builds strings of 31 and 171 letters; the first is expected at text size 30 and the
        // second at 14, in the pixel units that getTextSize reports.
        caption.setText(new String(new char[31]).replace('\0', 'a'));
        assertEquals(30f, caption.getTextSize(), 0.01f);
        caption.setText(new String(new char[171]).replace('\0', 'a'));
        assertEquals(14f, caption.getTextSize(), 0.01f);
    }

    @Test
    public void chooseAnotherEmojiSwapsTheStickerAndCancelKeepsIt() {
        // Before continuing, the share button opens the emoji chooser with seven rows, the last of
        // them Cancel.
        share.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Select an emoji to caption",
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        ListView options = dialog.getListView();
        assertEquals(7, options.getAdapter().getCount());
        assertEquals("Cancel", options.getAdapter().getItem(6).toString());
        // Row 2 selects meme3, one resource ahead of the row index, and choosing Cancel in row 6
        // afterwards leaves that sticker in place.
        options.performItemClick(null, 2, 2);
        assertEquals(R.drawable.meme3, stickerShown());

        share.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 6, 6);
        assertEquals(R.drawable.meme3, stickerShown());
    }

    @Test
    public void continueBackAndExit() {
        writeAndContinue();
        assertEquals(View.VISIBLE, exit.getVisibility());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals("SHARE MY CAPTION!", share.getText().toString());
        assertFalse(caption.isEnabled());

        // Back works in two steps: the first press from the continued stage returns to editing
        // with everything restored, and only a second press finishes.
        activity.findViewById(R.id.iv_meme_back).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("CHOOSE ANOTHER EMOJI", share.getText().toString());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, exit.getVisibility());
        assertTrue(caption.isEnabled());
        activity.findViewById(R.id.iv_meme_back).performClick();
        assertTrue(activity.isFinishing());

        // A new screen is needed because the previous one is finishing; exit from the continued
        // stage must also finish it.
        open();
        writeAndContinue();
        exit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareAsksForStorageThenSendsTheCaptionedMeme() {
        ShadowActivity shadow = shadowOf(activity);
        writeAndContinue();

        // The first share tap renders the meme into the static mBitmap before any permission
        // check, cropped to a square whose side is 99% of writeView's measured height, truncated
        // to int; a 500 px height would give 495 px.
        share.performClick();
        int cropHeight = (int) (activity.findViewById(R.id.writeView).getMeasuredHeight() * 0.99);
        assertEquals(cropHeight, MemeActivity.mBitmap.getWidth());
        assertEquals(cropHeight, MemeActivity.mBitmap.getHeight());
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());

        // This follows the zoom screen's permission sequence: a due rationale brings the toast and
        // a new request, and granting both permissions leads to a MediaStore insert and a PNG
        // send.
        ShadowActivity.PermissionsRequest firstRequest = shadow.getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        share.performClick();
        assertEquals("Allow storage access to share the picture", ShadowToast.getTextOfLatestToast());
        assertNotSame(firstRequest, shadow.getLastRequestedPermission());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.performClick();
        Intent sent = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/png", sent.getType());
        assertEquals("Jamie Ortega", shadowOf(app.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM).toString()
                .startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
    }
}
