package com.allefen.view_live.adapter;

import android.content.Context;

import com.allefen.core_copernico.model.Photo;

import java.util.ArrayList;

/**
 * Grid of the photos uploaded by an athlete. The same grid as the photos panel's.
 */
public class PhotosAndVideosAthleteListAdapter extends PhotosListAdapter {

    public PhotosAndVideosAthleteListAdapter(ArrayList<Photo> photos, Context context) {
        super(photos, context);
    }
}
