/*
 * Shows one emoji enlarged, with a slider that sets its size, and shares a snapshot of the screen.
 * onCreate loads the fonts, initData reads the tapped position and the saved slider value, and
 * then initUI builds the views and listeners. The slider value in iProgress becomes a side of 200
 * pixels plus 3 per step, and onStop stores it under "Progress" for the next visit.
 */
package com.DorroNo.DorroNoStickers.minigame.emojis;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.DorroNo.DorroNoStickers.R;
import com.squareup.picasso.Picasso;

public class ZoomEmojisActivity extends AppCompatActivity {
    private ImageView mEmojiView, imgBack;
    private SeekBar seekBar;
    private LinearLayout linearShoot;

    private View rootView;
    private TextView txtTitle, txtLeft, txtRight, txtShoot;
    private Bitmap mBitmap, resizedBitmap, bitmapToShare;
    private Typeface face, seek, shoot;
    /**
     * iPosition indexes ImageAdapter's array, iProgress holds the slider value, and iScale is the
     * emoji's side in pixels derived from it.
     */
    private int iPosition, iProgress, iScale = 0;

    private Bitmap createImageForSharing() {
        // The root view must already be measured, because Bitmap.createBitmap throws on a zero
        // width or height.
        Bitmap bitmap = loadBitmapFromView(rootView, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        // Trims 1% from the left and top and keeps 98% of each dimension. For example, a 1000 by
        // 800 capture becomes a 980 by 784 region starting at (10, 8).
        Bitmap window = Bitmap.createBitmap(bitmap, (int)(bitmap.getWidth() * 0.01), (int)(bitmap.getHeight() * 0.01), (int)(bitmap.getWidth() * 0.98), (int)(bitmap.getHeight() * 0.98));

        // The result is a square whose side equals the cropped height. A wider crop loses its
        // right part, while a narrower one leaves the fill color showing.
        Bitmap canvasBitmap = Bitmap.createBitmap(window.getHeight(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        // On a fully transparent new bitmap, ADD with an opaque color leaves exactly that color as
        // the background.
        canvas.drawColor(Color.argb(255, 244, 243, 240), PorterDuff.Mode.ADD);
        canvas.drawBitmap(window, 0, 0, null);

        return canvasBitmap;
    }

    private void initData() {
        iPosition = getIntent().getExtras().getInt("id");
        iProgress = SessionStore.restoreInt(getApplicationContext(), "Progress");
        // SessionStore returns -1 for a missing key, so a first visit starts at 50, which gives a
        // 350-pixel side.
        if (iProgress == -1) iProgress = 50;
    }

    private void initUI() {
        rootView = findViewById(R.id.zoomView);

        txtTitle = findViewById(R.id.txt_zoom_title);
        txtTitle.setTypeface(face);

        txtLeft = findViewById(R.id.txt_seekbar_left);
        txtRight = findViewById(R.id.txt_seekbar_right);

        txtLeft.setTypeface(seek);
        txtRight.setTypeface(seek);

        txtShoot = findViewById(R.id.txt_shoot);
        txtShoot.setTypeface(shoot);

        imgBack = findViewById(R.id.iv_zoom_back);
        imgBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageAdapter imageAdapter = new ImageAdapter(this);
        mEmojiView = findViewById(R.id.iv_emojis);
        // The full-size drawable is decoded once, so every slider change rescales from the
        // original rather than from a previously scaled copy.
        mBitmap = BitmapFactory.decodeResource(getResources(), imageAdapter.mThumbIds[iPosition]);
        iScale = 200 + iProgress * 3;
        // Picasso draws the first image at the restored size. The listener is attached only after
        // setProgress, so that call does not rescale the image.
        Picasso.with(this).load(imageAdapter.mThumbIds[iPosition]).centerCrop().resize(iScale, iScale).into(mEmojiView);

        seekBar = findViewById(R.id.seekbar_emojis);
        seekBar.setProgress(iProgress);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                iProgress = progress;

                // Progress 0 and values above 100 are pinned to 200 and 500 pixels, the ends of
                // the formula's range. For example, progress 40 gives 200 + 120 = 320.
                if (progress == 0) {
                    resizedBitmap = Bitmap.createScaledBitmap(mBitmap, 200, 200, true);
                }
                else if (progress > 100){
                    resizedBitmap = Bitmap.createScaledBitmap(mBitmap, 500, 500, true);
                }
                else {
                    iScale = 200 + progress * 3;
                    resizedBitmap = Bitmap.createScaledBitmap(mBitmap, iScale, iScale, true);
                }

                // This bitmap is scaled without cropping, so a non-square drawable is stretched
                // into a square.
                mEmojiView.setImageBitmap(resizedBitmap);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        linearShoot = findViewById(R.id.linear_shoot);
        linearShoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bitmapToShare = createImageForSharing();

                shareImage();
            }
        });
    }

    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.draw(c);

        return b;
    }

    private void shareImage() {
        // Without write access, the method only requests read and write access with code 1,
        // showing a hint first when a rationale is due. Sharing then needs another tap.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            } else {
                Toast.makeText(this, "Allow storage access to share the picture", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        } else {
            // Store the image in the media gallery so other apps can read it
            Uri bmpUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmapToShare, "Ruthe", null));

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.setType("image/png");

            startActivity(shareIntent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_emojis);

        face = Typeface.createFromAsset(getAssets(), "font/Futura.ttc");
        seek = Typeface.createFromAsset(getAssets(), "font/futuramedium.ttf");
        shoot = Typeface.createFromAsset(getAssets(), "font/Futura.ttc");

        initData();
        initUI();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Saving on every stop lets initData restore the slider position when the screen opens
        // next.
        SessionStore.save(getApplicationContext(), "Progress", iProgress);
    }
}
