/*
 * Shows one athlete's photo gallery and an optional link to an external photo service. Once views
 * are bound, the fragment injects its services and asks PhotoService for the photos of the
 * athlete's user id in GlobalVariables.race. Success, failure or a missing id all end in postInit
 * on the UI thread. postInit fills a three-column grid, shows or hides the external service block,
 * and puts the athlete's full name in both headings. Tapping a photo opens the image viewer with
 * the race and photo id, and the external button opens the service's formatted URL with an
 * ACTION_VIEW intent.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.ExternalAthletePhotoService;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.view_live.R;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vl_fragment_photos_videos_athlete")
public class FragmentPhotosAndVideosAthletePassive extends Fragment {

    @FragmentArg
    protected Athlete athlete;
    @FragmentArg
    protected ExternalAthletePhotoService externalAthletePhotoService;
    @ViewById
    protected TextView textViewExternal;
    @ViewById
    protected TextView textViewGallery;
    @ViewById
    protected LinearLayout layoutExternal;
    @ViewById
    protected ImageView imageViewExternal;
    // Servicios
    @Inject
    protected PhotoService photoService;
    /**
     * Stays null until a response carrying a photo list arrives, and postInit swaps null for an
     * empty list, so the adapter is never built with null.
     */
    private ArrayList<Photo> photos;
    @ViewById
    RecyclerView recyclerview;
    @ViewById
    TextView textView;

    @AfterViews
    void obtainAthleteAndPhotos() {
        // Injection has to run before getUserPhotos, because that call uses photoService right
        // away and the field would still be null.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        getUserPhotos(athlete.getData().getUser_id());
    }

    private void getUserPhotos(String id) {
        // With a null or empty id no request is made, so the headings and external block still
        // render over an empty grid.
        if (id != null && id.length() > 0) {
            photoService.getPhotosOfUser(GlobalVariables.race, id, new DefaultCallback<PhotosResponse>() {
                @Override
                public void onSuccess(PhotosResponse elements) {
                    // If the response, its data or its photo list is null, photos keeps its
                    // previous value (null on the first load), which postInit then turns into an
                    // empty list.
                    if (elements != null
                            && elements.getData() != null
                            && elements.getData().getPhotos() != null) {
                        photos = elements.getData().getPhotos();
                    }
                    postInit();
                }

                // A failed request still builds the screen, so the external service block and the
                // name headings show even when no photos could be loaded.
                @Override
                public void onFailure(String info, int statusCodeResponse) {
                    // No hay photos o hubo un fallo
                    postInit();
                }
            });
        } else {
            postInit();
        }
    }

    @UiThread
    protected void postInit() {
        // The callback can arrive after the fragment has been detached, and getString and
        // getContext need an attached fragment, so the UI work is skipped in that case.
        if (!isAdded()) {
            return;
        }
        if (photos == null) {
            photos = new ArrayList<>();
        }

        setRecyclerView();
        setExternalServices();
        setAthleteName();
    }

    private void setAthleteName() {
        textViewExternal.setText(getString(R.string.photos_of_x_in_the_race, athlete.getData().composeFullName()));
        textViewGallery.setText(getString(R.string.gallery_of_x, athlete.getData().composeFullName()));
    }

    private void setExternalServices() {
        // Without a service, both the heading and its layout are hidden. With one, an empty logo
        // URL hides only the logo and leaves the rest of the block visible.
        if (externalAthletePhotoService == null) {
            textViewExternal.setVisibility(View.GONE);
            layoutExternal.setVisibility(View.GONE);
        } else {
            textViewExternal.setVisibility(View.VISIBLE);
            layoutExternal.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(externalAthletePhotoService.getUrlLogo())) {
                imageViewExternal.setVisibility(View.GONE);
            } else {
                imageViewExternal.setVisibility(View.VISIBLE);
                Glide.with(imageViewExternal).asBitmap().load(externalAthletePhotoService.getUrlLogo())
                        .into(imageViewExternal);
            }
        }
    }

    private void setRecyclerView() {
        RecyclerView.LayoutManager manager = new GridLayoutManager(getContext(), 3);

        recyclerview.setLayoutManager(manager);
        // The 8 spacing value is converted with ScaleSizeUtil for the current context before it is
        // handed to the item decoration.
        recyclerview.addItemDecoration(new SpacesItemDecoration(ScaleSizeUtil.convertIntToDp(8, getContext())));
        PhotosAndVideosAthleteListAdapter adapter = new PhotosAndVideosAthleteListAdapter(photos, getContext());
        adapter.setOnAdapterListener(new PhotosAndVideosAthleteListAdapter.OnAdapterListener() {
            @Override
            public void onItemClicked(Photo item) {
                Intent intent = new Intent(getActivity(), ActivityViewImage_.class);
                intent.putExtra("race", GlobalVariables.race);
                // The viewer gets only the race and the photo's id, not the Photo object itself.
                intent.putExtra("photo", item.getId());
                startActivity(intent);
            }
        });
        recyclerview.setAdapter(adapter);

        // textView is hidden in both branches, and the gallery heading shows only when there is at
        // least one photo. For example, an empty list hides both views and leaves just the grid.
        if (photos != null && photos.size() > 0) {
            textViewGallery.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else {
            textViewGallery.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    private void showLoading() {
        // Acts only when the host is ActivityAthleteDetail and posts to its UI thread, so it can
        // be called from any thread.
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

    @Click
    protected void buttonExternalClicked() {
        // Any exception is swallowed and the screen stays as it is. This covers a null service, a
        // failure while formatting the URL, and startActivity finding no app to handle the URI.
        try {
            String notFormatted = externalAthletePhotoService.getUrlAction();
            // The final URL is built from the raw action URL together with the athlete's data.
            String url = ExternalAthletePhotoService.formatUrl(notFormatted, athlete.getData());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            // Algo fallo
        }
    }
}
