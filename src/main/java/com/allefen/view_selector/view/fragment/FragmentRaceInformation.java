/*
 * Loads a race's information entries from the race service and turns each one into a card widget
 * inside a vertical container. When there is nothing to show, it hides the container instead. The
 * service must be supplied through setSportmaniacsRaceService before initRace, because loadInfo
 * calls it without a null check. Results go to processData on the UI thread, which fills the
 * container, records how many entries arrived and then runs the optional done listener.
 */
package com.allefen.view_selector.view.fragment;

import android.app.ActivityOptions;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_commons.base.model.RaceInfoItem;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoExpandable;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoFactory;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoGallery;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoMap;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoView;
import com.allefen.view_selector.R;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.components.InjectableSportmaniacsRaceService;
import com.allefen.view_selector.view.ActivityRaceInfoDetail_;
import com.allefen.view_selector.view.ActivityRaceInfoMap_;
import com.allefen.view_selector.view.ActivityRaceInfoPhoto_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vs_fragment_raceinformation")
public class FragmentRaceInformation extends Fragment implements InjectableSportmaniacsRaceService {


    protected RaceService smRaceService;
    @ViewById
    protected LinearLayout cardContainer;
    @ViewById
    protected TextView no_info;
    @ViewById
    protected View raceinformation_spacer;
    /**
     * Optional callback run at the end of processData, whether or not entries were found; it must
     * be set before the load completes or it is missed.
     */
    private Runnable onDoneListener = null;
    /**
     * Counts the entries in the last response, not the widgets actually added, since the factory
     * may return null for an item; stays 0 before any load and after an empty result.
     */
    private int itemsLoaded = 0;

    @AfterViews
    protected void init() {
        // Asks the application component to inject this fragment once the annotated views are
        // bound.
        ViewSelectorApp.getInstance().getAppComponent().inject(FragmentRaceInformation.this);
    }

    /**
     * Only the race id is used to build the request.
     */
    public void initRace(String partner, String race) {
        loadInfo(race);
    }

    private void loadInfo(String raceId) {
        // Skips the request when the fragment has no context, since getString below needs one to
        // read the display language.
        if (!isDetached() && getContext() != null) {
            smRaceService.getEventInfo(raceId, getString(R.string.display_language), new DefaultCallback<RaceInfo>() {
                @Override
                public void onSuccess(RaceInfo raceInfo) {
                    processData(raceInfo);
                }

                @Override
                public void onFailure(String title, int code) {
                    showError();
                }
            });
        }
    }

    /**
     * Any exception from showing the toast, for example when the fragment has lost its activity,
     * is printed and swallowed.
     */
    @UiThread
    protected void showError() {
        try {
            Toast.makeText(getActivity(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @UiThread
    protected void processData(RaceInfo RaceInfo) {

        // The response may arrive after the fragment has left its activity; then nothing is drawn
        // and the done listener is not run.
        if (getActivity() == null || isDetached()) return;

        // A null response, a null list and an empty list all count as no information.
        if (RaceInfo != null && RaceInfo.getData() != null && RaceInfo.getData().size() > 0) {

            if (no_info != null)
                no_info.setVisibility(View.GONE);
            itemsLoaded = RaceInfo.getData().size();

            try {
                FragmentManager childFragmentManager = getChildFragmentManager();

                for (RaceInfoItem item : RaceInfo.getData()) {

                    // The factory picks the widget type for the item and receives the shared
                    // expand listener and the child fragment manager for widgets that host
                    // fragments.
                    RaceInfoView itemview = RaceInfoFactory.getWidget(getContext(), item, onRaceInfoExpandableListener, childFragmentManager);
                    if (itemview != null) {
                        addViewOnCardContainer(itemview);
                    }
                }
            } catch (Exception e) {
            }
        } else {
            if (cardContainer != null)
                cardContainer.setVisibility(View.GONE);
            itemsLoaded = 0;
        }
        if (onDoneListener != null) {
            onDoneListener.run();
        }
    }

    // Inserts before the last child so that it stays at the end of the container
    private void addViewOnCardContainer(ViewGroup view) {
        // When the container has no children the index becomes -1, which ViewGroup treats as
        // appending at the end.
        cardContainer.addView(view, cardContainer.getChildCount() - 1);
    }

    @Override
    public void setSportmaniacsRaceService(RaceService sportmaniacsRaceService) {
        this.smRaceService = sportmaniacsRaceService;
    }

    public void setOnDoneListener(Runnable r) {
        onDoneListener = r;
    }

    public int getItemsLoaded() {
        return itemsLoaded;
    }

    public void setSpacerHeight(int h) {
        if (raceinformation_spacer != null) {
            // The cast requires the spacer's parent to be a LinearLayout.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) raceinformation_spacer.getLayoutParams();
            linearParams.height = h;
            raceinformation_spacer.setLayoutParams(linearParams);
        }
    }

    public void setHeight(int h) {
        // Does nothing until the fragment's view exists.
        if (getView() != null) {
            getView().setMinimumHeight(h);
        }
    }

    /**
     * String content opens the photo screen for galleries and the detail screen otherwise; a map
     * widget with list content opens the map screen with a shared-element transition on its map
     * view named "map".
     */
    private RaceInfoExpandable.OnRaceInfoExpandableListener onRaceInfoExpandableListener = (raceInfoExpandable, title, content) -> {
        if (content instanceof String) {
            if (raceInfoExpandable instanceof RaceInfoGallery) {
                ActivityRaceInfoPhoto_.intent(getActivity()).title(title).content((String) content).start();
            } else {
                ActivityRaceInfoDetail_.intent(getActivity()).title(title).content((String) content).start();
            }
        }
        if (raceInfoExpandable instanceof RaceInfoMap && content instanceof ArrayList) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(getActivity(), ((RaceInfoMap) raceInfoExpandable).getMapView(), "map");
            ActivityRaceInfoMap_.intent(getActivity()).title(title).content((ArrayList) content).withOptions(options.toBundle()).start();
        }
    };

    @Override
    public void onDestroyView() {
        try {
            // Lets each card widget release its own resources before the hierarchy is torn down;
            // anything thrown is printed so super.onDestroyView still runs.
            for (int i = 0; i < cardContainer.getChildCount(); i++) {
                if (cardContainer.getChildAt(i) instanceof RaceInfoView) {
                    ((RaceInfoView) cardContainer.getChildAt(i)).destroyView();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onDestroyView();
    }
}
