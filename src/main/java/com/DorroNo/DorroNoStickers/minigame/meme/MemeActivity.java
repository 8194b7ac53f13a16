/*
 * Runs a caption screen: the user picks a picture, types a caption over it, and shares the result
 * as a PNG through the system share sheet. initUI wires every view. Typing a caption enables
 * continue, which switches the screen into share mode (bShare true). In share mode the share
 * button renders rootView to a bitmap, crops and pads it, stores it in mBitmap, then calls
 * shareImage. Outside share mode the same button opens a picker that swaps the picture. Back
 * leaves share mode first, and closes the screen only from edit mode.
 */
package com.DorroNo.DorroNoStickers.minigame.meme;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DorroNo.DorroNoStickers.R;

public class MemeActivity extends AppCompatActivity {

    private View rootView;
    private ImageView imgBack;
    private TextView txtTitle, txtContinue, txtExit, txtShare;
    private TextView txtWrite;
    private EditText edtWrite;
    private int iPosition = 0;
    /**
     * True while the screen is in share mode. onGotoShare sets it and onGotoSticker clears it. The
     * back and share click handlers read it to choose their action.
     */
    private boolean bShare = false;
    private LinearLayout linearShare;
    private ImageView mStickerView;
    /**
     * shareImage reads this field instead of taking a parameter, so it must be assigned first, as
     * the share handler does just before calling it.
     */
    public static Bitmap mBitmap;
    private Typeface header, caption, bottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meme);

        // The fonts are loaded before initUI because initUI applies them to the views as it finds
        // them.
        header = Typeface.createFromAsset(getAssets(), "font/Futura Condensed Medium.otf");
        caption = Typeface.createFromAsset(getAssets(), "font/Impact.ttf");
        bottom = Typeface.createFromAsset(getAssets(), "font/futuramedium.ttf");

        initUI();
    }

    private void initUI() {
        rootView = findViewById(R.id.writeView);
        linearShare = findViewById(R.id.linear_write_share);
        txtTitle = findViewById(R.id.txt_meme_title);
        txtTitle.setTypeface(header);
        txtContinue = findViewById(R.id.txt_meme_next);
        txtContinue.setTypeface(header);
        // Continue starts disabled and grey. afterTextChanged enables it and darkens it once the
        // caption has at least one character.
        txtContinue.setEnabled(false);
        txtContinue.setTextColor(Color.parseColor("#9d9da3"));
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share mode can only be reached from here, so it needs a caption to have been
                // typed first.
                if(txtContinue.isEnabled()) {
                    onGotoShare();
                }
            }
        });
        imgBack = findViewById(R.id.iv_meme_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In share mode, back returns to editing instead of closing the screen.
                if (bShare) {
                    onGotoSticker();
                } else {
                    finish();
                }
            }
        });
        mStickerView = findViewById(R.id.iv_stickers);
        mStickerView.setImageResource(R.drawable.meme1);
        txtWrite = findViewById(R.id.txt_write_caption);
        txtWrite.setTypeface(caption);
        edtWrite = findViewById(R.id.edt_write_caption);
        // The edit box stays hidden until clickdien swaps it in for the static caption label.
        edtWrite.setVisibility(View.GONE);
        edtWrite.setTypeface(caption);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtWrite.getWindowToken(), 0);
        edtWrite.addTextChangedListener(new TextWatcher() {

            int nbLines = 0;

            // Enables "continue" once there is a caption and shrinks the font as it grows
            public void afterTextChanged(Editable s) {
                // Each threshold check runs independently and later ones overwrite earlier ones,
                // so the last exceeded threshold wins. For example, a 100-character caption passes
                // 30 through 90 and ends at 22sp. An empty caption changes nothing, so continue
                // stays enabled and the size never grows back when text is deleted.
                if (s.length() > 0) {
                    txtContinue.setEnabled(true);
                    txtContinue.setTextColor(Color.parseColor("#3e3e40"));
                    if (s.length() > 30) {
                        edtWrite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                    }
                    if (s.length() > 45) {
                        edtWrite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                    }
                    if (s.length() > 60) {
                        edtWrite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                    }
                    if (s.length() > 75) {
                        edtWrite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    }
                    if (s.length() > 90) {
                        edtWrite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    }
                    if (s.length() > 110) {
                        edtWrite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                    }
                    if (s.length() > 130) {
                        edtWrite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    }
                    if (s.length() > 145) {
                        edtWrite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    }
                    if (s.length() > 170) {
                        edtWrite.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    }
                }
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        txtExit = findViewById(R.id.txt_meme_share_exit);
        txtExit.setTypeface(header);
        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtShare = findViewById(R.id.txt_write_share);
        txtShare.setTypeface(header);
        txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button shares the rendered image in share mode and opens the picture
                // picker otherwise.
                if (bShare) {
                    mBitmap = createImageForSharing();
                    shareImage();
                } else {
                    showOptions();
                }
            }
        });
    }

    /**
     * Its View parameter fits a click handler. It replaces the caption label with the edit box and
     * forces the soft keyboard open for it.
     */
    public void clickdien(View v){
        txtWrite.setVisibility(View.GONE);
        edtWrite.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInputFromWindow(edtWrite.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }
    /**
     * Multiplies by the display density. For example, 10dp at density 2.0 gives 20px.
     */
    public float pxFromDp(final float dp, Context mContext) {
        return dp * mContext.getResources().getDisplayMetrics().density;
    }

    private Bitmap createImageForSharing() {
        // Uses the measured size, so rootView must already have been measured. A zero width or
        // height makes Bitmap.createBitmap throw IllegalArgumentException.
        Bitmap imageToCrop = loadBitmapFromView(rootView, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
        // Keeps a centred slice: x from 16% with 68% of the width, y from 1% with 99% of the
        // height. A 1000x1500 capture gives x=160, y=15, w=680, h=1485, and y+h stays within 1500.
        imageToCrop = Bitmap.createBitmap(imageToCrop, (int) (imageToCrop.getWidth() * 0.16), (int) (imageToCrop.getHeight() * 0.01), (int) (imageToCrop.getWidth() * 0.68), (int) (imageToCrop.getHeight() * 0.99));
        // The output is a square whose side is the cropped height, so the 680x1485 example becomes
        // 1485x1485 with the crop at the left edge.
        Bitmap result = Bitmap.createBitmap(imageToCrop.getHeight(), imageToCrop.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(result);
        // ADD onto the fresh transparent bitmap fills it with this opaque off-white. That colour
        // shows wherever the crop does not cover, such as the right-hand strip.
        c.drawColor(Color.argb(255, 244, 243, 240), PorterDuff.Mode.ADD);
        c.drawBitmap(imageToCrop, 0, 0, null);
        return result;
    }

    /**
     * Lays the view out at the origin with its measured size and draws it onto a new ARGB_8888
     * bitmap. The width and height arguments size only the bitmap, so if they differ from the
     * measured size the drawing is clipped or padded with transparency.
     */
    public static Bitmap loadBitmapFromView(View v, int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.draw(c);
        return b;
    }

    private void shareImage() {
        int checkWriteExternalPermission = ContextCompat.checkSelfPermission(MemeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without write access this call only requests permission, asking for read and write
        // together with request code 1. Nothing is shared, so the user must tap share again once
        // access is granted.
        if(checkWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
            boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(MemeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(!shouldProvideRationale) {
                ActivityCompat.requestPermissions(MemeActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                Toast.makeText(MemeActivity.this, "Allow storage access to share the picture", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(MemeActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            // Saves mBitmap into the shared media store and gets back its content URI as a string.
            // The share intent then passes that URI as EXTRA_STREAM.
            String pathofBmp = MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap, "Jamie Ortega", null);
            Uri bmpUri = Uri.parse(pathofBmp);
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
            shareIntent.setType("image/png");
            startActivity(shareIntent);
        }
    }

    /**
     * Freezes the caption by disabling the edit box and hiding the keyboard. It also swaps
     * continue for exit and relabels share, so the share handler now exports the image.
     */
    private void onGotoShare() {
        bShare = true;
        txtTitle.setVisibility(View.VISIBLE);
        txtContinue.setVisibility(View.GONE);
        txtExit.setVisibility(View.VISIBLE);
        txtShare.setVisibility(View.VISIBLE);
        txtShare.setText("SHARE MY CAPTION!");
        edtWrite.setEnabled(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edtWrite.getWindowToken(), 0);
    }

    /**
     * Reverses onGotoShare: editing is re-enabled, continue returns, exit hides, and share is
     * relabelled because in this mode it opens the picker.
     */
    private void onGotoSticker() {
        bShare = false;
        txtTitle.setVisibility(View.VISIBLE);
        txtContinue.setVisibility(View.VISIBLE);
        txtExit.setVisibility(View.GONE);
        txtShare.setVisibility(View.VISIBLE);
        txtShare.setText("CHOOSE ANOTHER EMOJI");
        edtWrite.setEnabled(true);
    }

    private void showOptions() {
        // The order of these labels must match the switch below. Index 6, the last entry, closes
        // the dialog without changing the picture.
        final CharSequence[] items = {"Dale looking fly", "Dale thinking", "Dale looking surprised", "Dale gesturing \"no\"", "Thumbs up", "Dale in suit", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select an emoji to caption");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each index from 0 to 5 loads the matching drawable into the picture view in
                // place of the current one.
                switch (which) {
                    case 0:
                        mStickerView.setImageResource(R.drawable.meme1);
                        break;
                    case 1:
                        mStickerView.setImageResource(R.drawable.meme2);
                        break;
                    case 2:
                        mStickerView.setImageResource(R.drawable.meme3);
                        break;
                    case 3:
                        mStickerView.setImageResource(R.drawable.meme4);
                        break;
                    case 4:
                        mStickerView.setImageResource(R.drawable.meme5);
                        break;
                    case 5:
                        mStickerView.setImageResource(R.drawable.meme6);
                        break;
                    case 6:
                        break;
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
