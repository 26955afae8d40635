/*
 * Shows an athlete's photos in a three-column grid, loaded by two chained requests. First the
 * athlete record is fetched with id_2, and its data supplies a user id. That user id is then used
 * to ask the photo service for the photos of the current GlobalVariables.race.
 * obtainAthleteAndPhotos starts the chain once the views are bound, and getUserPhotos runs the
 * second request. The failure paths, and a success that carries data, end in setRecyclerView on
 * the UI thread. The photos field is the state shared between that callback and the grid, and
 * tapping a cell opens the image viewer.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.PhotosAndVideosAthleteListAdapter;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.util.SpacesItemDecoration;
import com.allefen.view_live.view.ActivityAthleteDetail;
import com.allefen.view_live.view.ActivityViewImage_;

import java.util.ArrayList;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The layout named here is shared with the other two photo fragments in this package, so all three
 * bind the same recyclerview and textView ids.
 */
@EFragment(resName = "vl_fragment_photos_videos_athlete")
public class FragmentPhotosAndVideosAthlete extends Fragment {

    /**
     * Al fragment le entra el id del atleta.
     */
    @FragmentArg
    String id_2;

    // Servicios
    @Inject
    PhotoService photoService;
    /**
     * Turns id_2 into an athlete whose data carries the user id that photoService expects; both
     * services stay null until obtainAthleteAndPhotos runs the injection.
     */
    @Inject
    AthleteService athleteService;

    /**
     * Written by the photo success callback and read by setRecyclerView; it stays null after a
     * failed request or an empty user id, and the adapter then receives null.
     */
    private ArrayList<Photo> photos;

    @ViewById
    RecyclerView recyclerview;

    /**
     * Hidden by setRecyclerView only once at least one photo has arrived; otherwise it keeps the
     * visibility the layout gives it.
     */
    @ViewById
    TextView textView;

    /**
     * An empty id skips the request and builds the grid straight away with the current photos, so
     * the list still gets its layout manager and adapter.
     */
    void getUserPhotos(String id){
        if(!StringUtils.isEmpty(id)) {
            photoService.getPhotosOfUser(GlobalVariables.race, id, new DefaultCallback<PhotosResponse>() {
                @Override
                public void onSuccess(PhotosResponse elements) {

                    try {
                        // The response may arrive after the fragment was detached, in which case
                        // nothing is posted; an exception while posting is caught and printed
                        // instead of escaping the callback.
                        if (!isDetached()) {
                            // The RecyclerView may only be changed on the UI thread, so the
                            // assignment and the grid setup are posted there together.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (elements.getData() != null && elements.getData() != null) {
                                        // photos is replaced only when the response carries data;
                                        // without data this path leaves the grid unbuilt.
                                        photos = elements.getData().getPhotos();
                                        setRecyclerView();
                                    }
                                }
                            });
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String info, int statusCodeResponse) {
                    // A failed photo request still builds the grid, with photos still null on a
                    // first load, so the empty-state text stays in place.
                    if (!isDetached() && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setRecyclerView();
                            }
                        });
                    }
                }
            });
        }else{
            if(getActivity()!=null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRecyclerView();
                    }
                });
            }
        }
    }

    @AfterViews
    void obtainAthleteAndPhotos() {
        // Injection has to come first, because the athlete request below calls athleteService,
        // which is null until the app component fills it.
        ViewLiveApp.getInstance().getAppComponent().inject(this);

        // Without an id no request is made, so the loading indicator is never shown and the grid
        // is never configured.
        if (id_2 != null) {
            showLoading();
            athleteService.getAthlete(GlobalVariables.race, id_2, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(Athlete elements) {

                    hideLoading();

                    // The photo request is keyed by the athlete's user id, not by id_2 itself.
                    getUserPhotos(elements.getData().getUser_id());
                }

                @Override
                public void onFailure(String info, int statusCodeResponse) {

                    hideLoading();

                    if (!isDetached()) {
                        if(getActivity()!=null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setRecyclerView();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Three columns means, for example, that seven photos fill rows of 3, 3 and 1; the gap between
     * cells comes from SpacesItemDecoration, given ScaleSizeUtil's conversion of 8.
     */
    private void setRecyclerView() {
        RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), 3);

        recyclerview.setLayoutManager(manager);
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScaleSizeUtil.convertIntToDp(8, getContext())));
        PhotosAndVideosAthleteListAdapter adapter = new PhotosAndVideosAthleteListAdapter(photos, getContext());
        // A tap passes the current race under "race" and the tapped photo's id under "photo" to
        // the image viewer.
        adapter.setOnAdapterListener(new PhotosAndVideosAthleteListAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(Photo item) {
                Intent intent = new Intent(getActivity(), ActivityViewImage_.class);
                intent.putExtra("race", GlobalVariables.race);
                intent.putExtra("photo", item.getId());
                startActivity(intent);
            }
        });
        recyclerview.setAdapter(adapter);

        if (photos != null && photos.size() > 0) {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Both loading helpers act only when the host activity is ActivityAthleteDetail; any other
     * host shows no indicator.
     */
    private void showLoading() {
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail) getActivity()).showLoading();
                }
            });
        }
    }

    private void hideLoading() {
        if (getActivity() != null && getActivity() instanceof ActivityAthleteDetail) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((ActivityAthleteDetail) getActivity()).hideLoading();
                }
            });
        }
    }
}
