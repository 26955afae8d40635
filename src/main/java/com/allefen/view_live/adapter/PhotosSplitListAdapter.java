package com.allefen.view_live.adapter;

import android.content.Context;

import com.allefen.core_copernico.model.Photo;

import java.util.ArrayList;

/**
 * Grid of the photos taken near a split. The same grid as the photos panel's.
 */
public class PhotosSplitListAdapter extends PhotosListAdapter {

    public PhotosSplitListAdapter(ArrayList<Photo> photos, Context context) {
        super(photos, context);
    }
}
