/*
 * Replaces the text card's layout with a title and a 180 dp picture, and makes the first image url
 * the expanded content. The same url therefore feeds both the picture shown and what a tap sends.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.model.RaceInfoItem;

// A card with the title and the first picture of a gallery; tapping it asks to open the picture
public class RaceInfoGallery extends RaceInfoExpandable {

    private TextView title;
    private ImageView image;

    public RaceInfoGallery(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        title = new TextView(getContext());
        image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(title);
        // The height is 180 dp in pixels, for example 540 px at density 3; the picture is cropped
        // to fill it.
        addView(image, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(180 * getResources().getDisplayMetrics().density)));
    }

    @Override
    public void setData(RaceInfoItem data) {
        // Stores data directly, since the parent's title and content views were never made here.
        this.data = data;
        if (data != null) {
            title.setText(data.getTitle());
            String first = (String) getExpandedContent();
            if (first != null) {
                Glide.with(this).load(first).into(image);
            }
        }
    }

    @Override
    protected Object getExpandedContent() {
        // No data, or no images, gives null, so no picture is loaded.
        if (data == null || data.getImages() == null || data.getImages().isEmpty()) {
            return null;
        }
        return data.getImages().get(0);
    }
}
