/*
 * Shows a GPS warm-up screen for a virtual race: a loading state while race info is fetched, a
 * four-bar accuracy meter, a status text and a go button that is enabled only once tracking is
 * ready. A host calls populateRace, which stores the race values, sets the title and starts the
 * fetch. The fetch callback fills the sponsor gallery, and hideProgress then swaps the progress
 * view for the content. setStatus and populateLocation are pushed in from outside as tracking
 * changes, and the go button forwards to a listener set with setOnGoButtonClickedListener.
 * Services arrive by field injection in init, which runs once the views are bound.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.res.ColorStateList;
import android.location.Location;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.race.CVEvent;
import com.allefen.core_virtual.model.race.CVMap;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoSponsors;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.view.widget.CameraButton;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The layout is named by resource name. View binding, click wiring and main-thread dispatch are
 * supplied by the FragmentWarmingGPS_ subclass, which is the type its builder creates.
 */
@EFragment(resName = "vv_fragment_warming_gps")
public class FragmentWarmingGPS extends FragmentSelfieAbstract implements InjectableAppService {

    @Inject
    protected RaceService copRaceService;
    @Inject
    protected com.allefen.core_sportmaniacs.service.race.RaceService smRaceService;
    @Inject
    protected AssetsService assetsService;

    /**
     * Not field-injected: set through setAppService and handed to the banner in initVideoPlayer,
     * so it is null there if the setter has not run before init.
     */
    private AppService appService;

    @ViewById
    protected TextView title;

    @ViewById
    protected View close;

    /**
     * The four bars of the accuracy meter, from 01 (loosest threshold, 100) to 04 (strictest, 10);
     * see populateLocation.
     */
    @ViewById
    protected View gps_signal_01;
    @ViewById
    protected View gps_signal_02;
    @ViewById
    protected View gps_signal_03;
    @ViewById
    protected View gps_signal_04;
    @ViewById
    protected TextView buttonGo;

    @ViewById
    protected TextView textViewGPSStatus;
    @ViewById
    protected TextView textViewGPSStatusSub;

    @ViewById
    protected View layoutContent;
    @ViewById
    protected View progress;
    @ViewById
    protected View shadowView;

    @ViewById
    protected View layoutSponsors;
    @ViewById
    protected RaceInfoSponsors sponsorsGallery;

    @ViewById
    protected BannerView bannerVideo;
    @ViewById
    protected CameraButton camera;

    /**
     * Set only by populateRace. raceSlug and raceId feed the camera action, and eventType chooses
     * the go button label.
     */
    private String raceId;
    private String raceSlug;
    private int eventType;
    private CVTrackingPayload payload;

    private View.OnClickListener onGoButtonClickedListener = null;
    /**
     * True only after setStatus receives READY_TO_GO or READY_TO_GO_TO_START. It gates
     * buttonGoClicked, so a tap while calibrating does nothing.
     */
    private boolean readyToGo = false;

    @AfterViews
    protected void init() {

        // Injection must come before initVideoPlayer below, which reads assetsService.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // The screen starts in its loading state; hideProgress reverses both visibilities.
        progress.setVisibility(View.VISIBLE);
        layoutContent.setVisibility(View.GONE);

        initVideoPlayer();
    }

    /**
     * Keeps the banner hidden until its init reports success, so a failed banner takes no space.
     * The package name falls back to an empty string when no context is attached.
     */
    private void initVideoPlayer() {
        if (bannerVideo != null) {
            bannerVideo.setVisibility(View.GONE);
            bannerVideo.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean wasSuccess, Brand brand) {
                    if (wasSuccess) {
                        bannerVideo.setVisibility(View.VISIBLE);
                    } else {
                        bannerVideo.setVisibility(View.GONE);
                    }
                }
            });
            bannerVideo.setDark(true);
            bannerVideo.setFragmentManager(getChildFragmentManager());
            bannerVideo.init(getActivity(), appService, getContext() == null ? "" : getContext().getPackageName(), assetsService, raceSlug, "warmup_gps");
        }
    }

    /**
     * Puts the screen back into its loading state before each fetch, so stale sponsor content is
     * not shown while a new request runs. The null checks allow calls before the views are bound
     * or after they are released.
     */
    public void loadData(String slug, String id, int eventType, CVMap map) {
        if (progress != null) {
            progress.setVisibility(View.VISIBLE);
        }
        if (layoutContent != null) {
            layoutContent.setVisibility(View.GONE);
        }

        loadSportmaniacsInfo(slug, id, eventType, map);
    }

    /**
     * Must run after initSponsors, because the shadow is shown only when the banner or the sponsor
     * block is visible. Example: if the banner init failed and there is no sponsors item, both are
     * gone, so the shadow is gone too.
     */
    @UiThread
    protected void hideProgress() {
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        if (layoutContent != null) {
            layoutContent.setVisibility(View.VISIBLE);
        }

        if (shadowView != null && layoutSponsors != null) {
            if ((bannerVideo != null && bannerVideo.getVisibility() == View.VISIBLE) || layoutSponsors.getVisibility() == View.VISIBLE) {
                shadowView.setVisibility(View.VISIBLE);
            } else {
                shadowView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skips the toast once the fragment is leaving or has no context, since a toast needs a live
     * context.
     */
    @UiThread
    protected void fail() {
        if (!isDetached() && !isRemoving() && getContext() != null) {
            Toast.makeText(getContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
    }

    private void loadSportmaniacsInfo(String slug, String id, int eventType, CVMap map) {
        if (!isDetached() && getContext() != null) {

            // The language code is read from a string resource, so it follows the app's localized
            // resources.
            smRaceService.getEventInfo(id, getString(R.string.display_language), new UnifiedDefaultCallback<RaceInfo>() {
                @Override
                public void onResult(boolean wasSuccess, RaceInfo result, String message, int code) {
                    // The callback may arrive after the fragment has left, hence the check. Both
                    // steps run on the UI thread in this order, so hideProgress sees the sponsor
                    // visibility that initSponsors has just set. wasSuccess is not consulted: a
                    // result of null still ends loading, with the sponsors hidden.
                    if (!FragmentWarmingGPS.this.isDetached() && getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            initSponsors(result);
                            hideProgress();
                        });
                    }
                }
            });
        }
    }

    /**
     * Returns true when the info has a "sponsors" item and it was handed to the gallery. Null info
     * or a missing item hides the sponsor block and returns false.
     */
    protected boolean initSponsors(RaceInfo info) {
        if (isDetached()) return false;

        RaceInfoItem sponsorItem = null;
        if (info != null) {
            sponsorItem = info.getItemByType("sponsors");
        }
        if (sponsorItem != null) {
            if (layoutSponsors != null)
                layoutSponsors.setVisibility(View.VISIBLE);
            if (sponsorsGallery != null)
                sponsorsGallery.setData(sponsorItem);
            return true;
        } else {
            if (layoutSponsors != null)
                layoutSponsors.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Hides the whole fragment view and stops the sponsor auto-scroll and the banner video. show
     * only makes the view visible again and restarts neither.
     */
    public void hide() {

        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }

        sponsorsGallery.stopAutoScroll();
        bannerVideo.pauseVideo();
    }

    public void show() {
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both ready states give the same enabled button, tint and texts, while WARMING_UP_GPS
     * disables the button with the disabled tint. Any other status changes nothing, so readyToGo
     * keeps its last value.
     */
    public void setStatus(CVTrackingStatus status) {

        // If this is gone, we can not set the status. Fragment destroyed
        if (!isAdded() || !isInLayout()) {
            return;
        }

        switch (status) {
            case WARMING_UP_GPS:
                buttonGo.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(buttonGo.getContext(), R.color.form_positivebutton_disabled_tint)));
                buttonGo.setText(R.string.vv_wait);
                buttonGo.setEnabled(false);
                textViewGPSStatus.setText(R.string.vv_calibrating_gps);
                textViewGPSStatusSub.setText(R.string.vv_don_t_move_the_phone);
                readyToGo = false;
                break;
            case READY_TO_GO:
                buttonGo.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(buttonGo.getContext(), R.color.form_positivebutton_tint)));
                buttonGo.setText(eventType == 2 ? R.string.vv_next : R.string.vv_start_running);
                buttonGo.setEnabled(true);
                textViewGPSStatus.setText(R.string.vv_ready);
                textViewGPSStatusSub.setText(R.string.vv_ready_to_run);
                readyToGo = true;
                break;
            case READY_TO_GO_TO_START:
                buttonGo.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(buttonGo.getContext(), R.color.form_positivebutton_tint)));
                buttonGo.setText(eventType == 2 ? R.string.vv_next : R.string.vv_start_running);
                buttonGo.setEnabled(true);
                textViewGPSStatus.setText(R.string.vv_ready);
                textViewGPSStatusSub.setText(R.string.vv_ready_to_run);
                readyToGo = true;
                break;
            default:
        }
    }

    /**
     * Lights the bars by Location accuracy radius in meters, where a smaller value is better. Bar
     * 04 needs at most 10, bar 03 at most 30, bar 02 at most 60 and bar 01 at most 100. Example:
     * an accuracy of 25 lights bars 01 to 03 and leaves 04 low; 150 leaves all four low.
     */
    public void populateLocation(Location currentLocation) {

        // If this is gone, we can not set the status. Fragment destroyed
        if (!isAdded() || !isInLayout()) {
            return;
        }

        gps_signal_04.setBackgroundResource(currentLocation.getAccuracy() <= 10 ? R.drawable.vv_gps_signal_high : R.drawable.vv_gps_signal_low);
        gps_signal_03.setBackgroundResource(currentLocation.getAccuracy() <= 30 ? R.drawable.vv_gps_signal_high : R.drawable.vv_gps_signal_low);
        gps_signal_02.setBackgroundResource(currentLocation.getAccuracy() <= 60 ? R.drawable.vv_gps_signal_high : R.drawable.vv_gps_signal_low);
        gps_signal_01.setBackgroundResource(currentLocation.getAccuracy() <= 100 ? R.drawable.vv_gps_signal_high : R.drawable.vv_gps_signal_low);
    }

    @Click
    protected void buttonGoClicked() {
        if (readyToGo && onGoButtonClickedListener != null) {
            onGoButtonClickedListener.onClick(buttonGo);
        }
    }

    @Click
    protected void closeClicked() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Clears the camera badge, then starts the selfie action from FragmentSelfieAbstract with the
     * slug, race id and payload stored by populateRace.
     */
    @Click
    protected void cameraClicked() {
        camera.showBadge(false);

        cameraButtonClicked(raceSlug, this.raceId, "", getImageOwner(this.payload), getImageComment(this.payload));
    }

    public void setOnGoButtonClickedListener(View.OnClickListener listener) {
        this.onGoButtonClickedListener = listener;
    }

    /**
     * Stores the values before loadData, so later camera taps and status labels use them. The
     * fetch uses event.getId(), while raceId is kept only for the camera action.
     */
    public void populateRace(CVEvent event, String raceSlug, int eventType, String raceId, CVMap cvmap, CVTrackingPayload payload) {
        this.raceSlug = raceSlug;
        this.raceId = raceId;
        this.eventType = eventType;
        this.payload = payload;
        if (title != null) {
            title.setText(event.getName());
        }
        loadData(raceSlug, event.getId(), eventType, cvmap);
    }

    @Override
    public void onPause() {

        // Pauses banner playback before the base fragment pauses.
        bannerVideo.onPause();

        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives the AppService that initVideoPlayer passes to the banner.
     */
    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }
}
