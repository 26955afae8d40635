/*
 * Shows a list of photos handed in as a fragment argument in a three-column grid, without any
 * request. setRecyclerView runs once the views are bound. It sets the layout and spacing, and it
 * attaches an adapter only when the list is non-null. Tapping a photo opens the image viewer for
 * it in the current race.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Photo;
import com.allefen.view_live.adapter.PhotosSplitListAdapter;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.util.SpacesItemDecoration;
import com.allefen.view_live.view.ActivityViewImage_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vl_fragment_photos_videos_athlete")
public class FragmentPhotosSplit extends Fragment {

    /**
     * A null list leaves the grid without an adapter and textView as the layout defines it.
     */
    @FragmentArg
    ArrayList<Photo> photos;

    @ViewById
    RecyclerView recyclerview;

    @ViewById
    TextView textView;

    public FragmentPhotosSplit() {
    }

    @AfterViews
    void setRecyclerView() {

        RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), 3);

        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScaleSizeUtil.convertIntToDp(8, getContext())));

        if (photos != null) {
            PhotosSplitListAdapter adapter = new PhotosSplitListAdapter(photos, getContext());
            adapter.setOnAdapterListener(new PhotosSplitListAdapter.OnAdapterListener() {
                @Override
                public void onItemClicked(Photo item) {
                    Intent intent = new Intent(getActivity(), ActivityViewImage_.class);
                    intent.putExtra("race", GlobalVariables.race);
                    intent.putExtra("photo", item.getId());
                    startActivity(intent);
                }
            });
            recyclerview.setAdapter(adapter);

            // An empty list still gets an adapter, but it leaves textView as it is; five photos,
            // for example, hide textView and fill rows of 3 and 2.
            if (photos.size() > 0) {
                textView.setVisibility(View.GONE);
            }
        }
    }
}
