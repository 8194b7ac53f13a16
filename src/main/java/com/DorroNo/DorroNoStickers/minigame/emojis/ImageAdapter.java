/*
 * Supplies a fixed list of 47 drawable resource ids to a grid, one cell per id in array order.
 * Each request for a cell builds a new ImageView, and Picasso loads the matching drawable into it
 * at 250 by 250. The array is public so that ZoomEmojisActivity can map a grid position back to
 * the same drawable.
 */
package com.DorroNo.DorroNoStickers.minigame.emojis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.DorroNo.DorroNoStickers.R;
import com.squareup.picasso.Picasso;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;

    public ImageAdapter(Context context) {
        mContext = context;
    }

    public int getCount() {
        // The count follows the array length, so adding or removing an id resizes the grid with no
        // other edits.
        return mThumbIds.length;
    }

    public Object getItem(int position) {
        return mThumbIds[position];
    }

    public long getItemId(int position) {
        // Every item reports id 0, so a cell is identified by its position, as the grid's click
        // handler does.
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(mContext);

        // Picasso loads asynchronously, so the view may stay blank until the image arrives. With
        // centerCrop, the image fills the 250-pixel square and the longer side is trimmed.
        Picasso.with(mContext).load(mThumbIds[position]).centerCrop().resize(250,250).into(imageView);
        return imageView;
    }

    // references to our images
    public Integer[] mThumbIds = {
            R.drawable.kane_1, R.drawable.kane_2, R.drawable.kane_3,
            R.drawable.kane_4, R.drawable.kane_5, R.drawable.kane_6,
            R.drawable.kane_7, R.drawable.kane_8, R.drawable.kane_9,
            R.drawable.kane_10, R.drawable.kane_11, R.drawable.kane_12,
            R.drawable.kane_13, R.drawable.kane_14, R.drawable.kane_15,
            R.drawable.kane_16, R.drawable.kane_17, R.drawable.kane_18,
            R.drawable.kane_19, R.drawable.kane_20, R.drawable.kane_21,
            R.drawable.kane_22, R.drawable.kane_23, R.drawable.kane_24,
            R.drawable.kane_25, R.drawable.kane_26, R.drawable.kane_27,
            R.drawable.kane_28, R.drawable.kane_29, R.drawable.kane_30,
            R.drawable.kane_31, R.drawable.kane_32, R.drawable.kane_33,
            R.drawable.kane_34, R.drawable.kane_35, R.drawable.kane_36,
            R.drawable.kane_37, R.drawable.kane_38, R.drawable.kane_39,
            R.drawable.kane_40, R.drawable.kane_41, R.drawable.kane_42,
            R.drawable.kane_43, R.drawable.kane_44, R.drawable.kane_45,
            R.drawable.kane_46, R.drawable.kane_47
    };
}
