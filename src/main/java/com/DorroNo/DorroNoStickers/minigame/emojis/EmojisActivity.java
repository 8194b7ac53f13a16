/*
 * Shows the emoji images in a grid under a title set in the Futura asset font, and opens the zoom
 * screen for whichever cell is tapped. The grid's cells come from ImageAdapter, and their order
 * follows that adapter's array.
 */
package com.DorroNo.DorroNoStickers.minigame.emojis;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.DorroNo.DorroNoStickers.R;

public class EmojisActivity extends AppCompatActivity {
    private GridView gridEmojis;
    private TextView txtTitle;
    private Typeface face;

    private void initUI() {
        face = Typeface.createFromAsset(getAssets(), "font/Futura.ttc");
        txtTitle = findViewById(R.id.txt_emojis_title);
        txtTitle.setTypeface(face);

        gridEmojis = findViewById(R.id.grid_emojis_view);
        gridEmojis.setAdapter(new ImageAdapter(this));

        gridEmojis.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent zoomIntent = new Intent(getApplicationContext(), ZoomEmojisActivity.class);
                // The grid position goes in the "id" extra. ZoomEmojisActivity reads it back as an
                // index into the same ImageAdapter array, so both screens depend on one ordering.
                zoomIntent.putExtra("id", position);
                startActivity(zoomIntent);
            }
        });
    }

    /**
     * Closes this screen. It takes a View so that it matches the click-handler signature.
     */
    public void backClicked(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emojis);

        face = Typeface.createFromAsset(getAssets(), "font/Futura.ttc");
        initUI();
    }
}
