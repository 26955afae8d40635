/*
 * Drives a results-filter screen: once its views are bound it injects its services, tints the
 * apply button, builds the gender list and fetches the current race. From the event at
 * GlobalVariables.posEvent it keeps intervals, categories, attributes and team types, builds the
 * filter choices and redraws. Each click handler changes the ResultsFilter received as an extra
 * and calls populate(), which derives every highlight, visibility and picker label from that
 * object. Sub-choices for gender, category and attribute are carried as one number, list index
 * times 1000 plus option index. Apply validates the choices and returns the filter under
 * "resultsFilter" with RESULT_OK.
 */
package com.allefen.view_live.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.rey.material.app.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Attribute;
import com.allefen.core_copernico.model.AttributeValue;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.TeamType;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.models.ResultFilterMany;
import com.allefen.view_live.models.ResultFilter_Type;
import com.allefen.view_live.models.ResultsFilter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vl_activity_results_filter")
public class ActivityResultsFilter extends AppCompatActivity {
    /**
     * The three many_* views choose how many runners to list; podium, interval and team choose the
     * result type. The view names must match the layout ids for binding.
     */
    @ViewById
    protected View many_10_favorites, many_favorites, many_all, podium, interval, team;
    @ViewById
    protected TextView filter_picker, interval_picker, type_picker, teamtype_picker;
    @ViewById
    protected Button apply;

    @Inject
    protected RaceService raceService;
    @Inject
    protected AnalyticsService analyticsService;

    /**
     * These lists stay null until the race request succeeds, so the pickers and getTypeStrings
     * must cope with null before then.
     */
    private ArrayList<Interval> intervals;
    private ArrayList<Category> categories;
    private ArrayList<String> genders;
    private ArrayList<String> filter;
    private ArrayList<Attribute> attributes;
    private ArrayList<TeamType> teamtypes;
    /**
     * Filled from the launching intent when the extra is present, otherwise a fresh ResultsFilter.
     * It is changed in place and handed back on apply.
     */
    @Extra
    protected ResultsFilter resultsFilter = new ResultsFilter();

    @AfterViews
    protected void init() {
        // Injection must come first, because loadRace and the analytics call below use the
        // injected services.
        ViewLiveApp.getInstance().getAppComponent().inject(ActivityResultsFilter.this);

        fixUI();
        // Genders are built before the race request, because getTypeStrings reads them once filter
        // 1 is chosen.
        loadGenders();
        loadRace();

        analyticsService.screenLiveFilters(this);
    }

    private void fixUI() {
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getAccentColor())) {
            // Color.parseColor throws on a malformed color string; the catch leaves the button
            // with its default tint.
            try {
                apply.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getAccentColor())));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Index order sets the meaning of resultsFilter.filter: 0 all, 1 gender, 2 category, 3
     * attribute. The attribute entry is added only when the event has attributes, so it must run
     * after attributes are loaded.
     */
    private void loadFilter() {
        filter = new ArrayList<>();
        filter.add(getString(R.string.vl_filter_type_all));
        filter.add(getString(R.string.vl_filter_type_gender));
        filter.add(getString(R.string.vl_filter_type_category));
        if (attributes != null && attributes.size() > 0) {
            filter.add(getString(R.string.vl_filter_type_attribute));
        }
    }

    private void loadGenders() {
        genders = new ArrayList<>();
        genders.add(getString(R.string.classification_male));
        genders.add(getString(R.string.classification_female));
    }

    private void loadRace() {


        // The index check guards the get(posEvent) calls. A missing race, missing events or an
        // out-of-range event position all leave the screen through showError.
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                if (race != null && race.getDataRace() != null && race.getDataRace().getEvents() != null
                        && race.getDataRace().getEvents().size() > GlobalVariables.posEvent) {
                    ActivityResultsFilter.this.intervals = race.getDataRace().getEvents().get(GlobalVariables.posEvent).getIntervals();
                    ActivityResultsFilter.this.categories = race.getDataRace().getEvents().get(GlobalVariables.posEvent).getCategories();
                    ActivityResultsFilter.this.attributes = race.getDataRace().getEvents().get(GlobalVariables.posEvent).getAttributes();
                    ActivityResultsFilter.this.teamtypes = race.getDataRace().getEvents().get(GlobalVariables.posEvent).getTeamtypes();
                    fixTeams(race);
                    // Order matters: loadFilter needs attributes, and populate needs the filter
                    // list for the filter picker label.
                    loadFilter();

                    populate();
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(String message, int code) {
                showError();
            }
        });
    }

    @UiThread
    protected void fixTeams(Race race) {
        // Boolean.TRUE.equals treats a null hasTeams as false, so the team option shows only when
        // the event explicitly has teams.
        team.setVisibility(race != null && race.hasValidData() && race.getDataRace().getEvents() != null
                && race.getDataRace().getEvents().size() > GlobalVariables.posEvent
                && Boolean.TRUE.equals(race.getDataRace().getEvents().get(GlobalVariables.posEvent).getHasTeams()) ? View.VISIBLE : View.GONE);
    }

    @UiThread
    protected void showError() {
        // Skips the back navigation when the activity is already finishing or destroyed, for
        // example when the response arrives after the user left.
        if (!isDestroyed() && !isFinishing()) {
            onBackPressed();
        }
    }

    /**
     * Rebuilds the whole screen state from resultsFilter on every change. The chosen many and type
     * buttons get the white border. Each type then sets which pickers show: interval leaders need
     * an interval, leaders go straight to the filter picker, team needs a team type and then an
     * interval. The type and aux pickers come last because they read the visibility set here.
     */
    private void populate() {
        changeButtonStatus(many_10_favorites, resultsFilter.many.equals(ResultFilterMany.ten_plus_favorites));
        changeButtonStatus(many_favorites, resultsFilter.many.equals(ResultFilterMany.favorites));
        changeButtonStatus(many_all, resultsFilter.many.equals(ResultFilterMany.all));
        changeButtonStatus(podium, resultsFilter.type.equals(ResultFilter_Type.leaders));
        changeButtonStatus(interval, resultsFilter.type.equals(ResultFilter_Type.interval_firsts));
        changeButtonStatus(team, resultsFilter.type.equals(ResultFilter_Type.team));

        if (resultsFilter.type.equals(ResultFilter_Type.interval_firsts)) {
            interval_picker.setVisibility(View.VISIBLE);
            teamtype_picker.setVisibility(View.GONE);
            populateIntervalPicker();
        } else if (resultsFilter.type.equals(ResultFilter_Type.leaders)) {
            interval_picker.setVisibility(View.GONE);
            filter_picker.setVisibility(View.VISIBLE);
            teamtype_picker.setVisibility(View.GONE);
        } else { // type team
            teamtype_picker.setVisibility(View.VISIBLE);
            filter_picker.setVisibility(View.GONE);
            type_picker.setVisibility(View.GONE);
            populateTeamtypePicker();
            populateIntervalPicker();
        }
        populateTypePicker();
        populateAuxPicker();
    }

    private void populateTeamtypePicker() {
        // With no team type chosen the interval picker is hidden, so the user picks a team type
        // first.
        if (resultsFilter.teamType == null) {
            teamtype_picker.setText(getString(R.string.vl_filter_pick_team));
            interval_picker.setVisibility(View.GONE);
        } else {
            teamtype_picker.setText(resultsFilter.teamType);
            interval_picker.setVisibility(View.VISIBLE);
        }
    }

    private void populateIntervalPicker() {
        // The filter picker appears only after an interval is chosen, and never for the team type.
        if (resultsFilter.interval == null) {
            interval_picker.setText(R.string.vl_filter_pick_interval);
            filter_picker.setVisibility(View.GONE);
        } else {
            interval_picker.setText(resultsFilter.interval);
            if (!resultsFilter.type.equals(ResultFilter_Type.team)) {
                filter_picker.setVisibility(View.VISIBLE);
            }
        }
    }

    private void populateTypePicker() {
        if (filter_picker == null || type_picker == null) {
            return;
        } else if (resultsFilter.filter == -1) {
            filter_picker.setText(R.string.vl_filter_pick_filter);
            type_picker.setVisibility(View.GONE);
        } else if (filter != null) {
            filter_picker.setText(filter.get(resultsFilter.filter));

            // Only a visible filter picker with a filter above 0 shows the sub-choice picker. For
            // example, filter 0 ("all") needs no sub-choice and hides it.
            if (filter_picker.getVisibility() == View.VISIBLE) {
                type_picker.setVisibility(resultsFilter.filter > 0 ? View.VISIBLE : View.GONE);
            } else {
                type_picker.setVisibility(View.GONE);
            }
        }
    }

    private void populateAuxPicker() {
        // With no sub-choice yet, the label becomes a prompt matching the chosen filter; other
        // filter values leave the label unchanged.
        if (resultsFilter.filter_aux == -1) {
            switch (resultsFilter.filter) {
                case 1:
                    type_picker.setText(R.string.vl_filter_pick_gender);
                    break;
                case 2:
                    type_picker.setText(R.string.vl_filter_pick_category);
                    break;
                case 3:
                    type_picker.setText(R.string.vl_filter_pick_attribute);
                    break;
                case 4:
                    type_picker.setText(R.string.vl_filter_pick_team);
                    break;
            }
        } else {
            // In single mode the map holds at most one entry, so the loop just takes the first key
            // as the label, if any.
            Map<String, Integer> available = getTypeStrings(true, resultsFilter.filter_aux, resultsFilter.filter_aux2);
            for (String k : available.keySet()) {
                type_picker.setText(k);
                break;
            }
        }
    }

    private void changeButtonStatus(View v, boolean status) {
        // A null background removes the border from views that are not selected.
        v.setBackground(status ? ContextCompat.getDrawable(this, R.drawable.vl_white_border_round) : null);

    }

    private void showPicker(ArrayList<String> elements, int selected, OnPickedElementListener listener) {
        BottomList bottomList = new BottomList();
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        // With a null or empty list no sheet is shown and nothing changes.
        if (elements != null && elements.size() > 0) {
            bottomList.showBottomListview(mBottomSheetDialog, this, elements, (v, pos) -> {

                // The listener fires only when a different row is picked; tapping the current row
                // just closes the sheet.
                if (selected != pos) {
                    listener.onPickedElement(pos);
                }
                mBottomSheetDialog.cancel();
            }, selected);
        }
    }

    private Map<String, Integer> getTypeStrings() {
        // Full-list mode with no position offset, as used by the sub-choice picker.
        return getTypeStrings(false, 0, 0);
    }

    private String getAttributeString(Attribute attribute, int position) {
        String text;
        // Attributes with several options and a valid position get the option value appended, e.g.
        // name plus option 2. A position of -1, a single option or no options gives the name
        // alone.
        if (attribute.getOptions() != null && attribute.getOptions().size() > 1
                && attribute.getOptions().size() > position) { // si es un attribute a varios select
            text = attribute.getName() + " " + attribute.getOptions().get(position).getValue();
        } else { // si es chulito o un select con una unica opcion
            text = attribute.getName();
        }

        return text;
    }

    /**
     * Maps each label to a code of list index times 1000 plus option index; LinkedHashMap keeps
     * the picker order. For example, attribute 2 option 3 gives 2003, and category 4 gives 4000.
     * Labels that repeat keep their first place but take the later code. The result is null when
     * filter is not 1, 2 or 3. Single mode builds only the label for the stored position; its
     * value is not read by populateAuxPicker.
     */
    private Map<String, Integer> getTypeStrings(boolean single, int position, int position_aux) {
        Map<String, Integer> result = null;
        switch (resultsFilter.filter) {
            case 1:
                result = new LinkedHashMap<String, Integer>();
                if (single) {
                    result.put(genders.get(position), 0);
                } else if (genders != null) {
                    for (int i = 0; i < genders.size(); i++) {
                        result.put(genders.get(i), i * 1000);
                    }
                }
                break;
            case 2:
                result = new LinkedHashMap<String, Integer>();
                if (single) {
                    if (categories != null && categories.size() > position) {
                        result.put(categories.get(position).getName(), position);
                    }
                } else if (categories != null) {
                    for (int i = 0; i < categories.size(); i++) {
                        result.put(categories.get(i).getName(), i * 1000);
                    }
                }
                break;
            case 3:
                result = new LinkedHashMap<String, Integer>();
                if (single) {
                    // A missing option index is treated as the first option so the label still
                    // resolves.
                    if (position_aux == -1) {
                        position_aux = 0;
                    }

                    result.put(getAttributeString((attributes.get(position)), position_aux), position * 1000 + position_aux);
                } else if (attributes != null) {
                    for (int i = 0; i < attributes.size(); i++) {
                        Attribute attribute = attributes.get(i);
                        if (attribute.getOptions() != null && attribute.getOptions().size() >= 2) { // si es un attribute a varios select
                            for (int j = 0; j < attribute.getOptions().size(); j++) {
                                // Position is 0 when called through getTypeStrings(), so the index
                                // part of the code is just i.
                                result.put(getAttributeString(attribute, j), (i + position) * 1000 + j);
                            }
                        } else { // si es chulito o un select con una unica opcion
                            result.put(getAttributeString(attribute, -1), (i + position) * 1000);
                        }
                    }
                }
                break;
        }
        return result;
    }

    /**
     * Animates the background tint from transparent (0) to red over 250 ms and swaps in the red
     * rounded border.
     */
    private void markAsError(View view) {
        int colorTo = getResources().getColor(R.color.red);
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), 0, colorTo);
        colorAnimation.setDuration(250); // milliseconds
        colorAnimation.addUpdateListener(animator ->
                ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf((Integer) animator.getAnimatedValue())));
        colorAnimation.start();
        view.setBackground(ContextCompat.getDrawable(this, R.drawable.vl_red_border_round));
    }

    private void unMarkAsError(View view) {
        // Puts the tint back to white once a valid choice has been made.
        ViewCompat.setBackgroundTintList(view, ColorStateList.valueOf(Color.WHITE));
    }

    /**
     * Checks run in order and stop at the first gap, marking only that picker. Team results need a
     * team type and an interval. Other types need a filter, and a sub-choice when the filter is
     * not "all". Interval leaders also need an interval.
     */
    private boolean checkInputs() {
        if (resultsFilter.type.equals(ResultFilter_Type.interval_firsts) && resultsFilter.interval == null) {
            markAsError(interval_picker);
            return false;
        }
        if (resultsFilter.type.equals(ResultFilter_Type.team) && resultsFilter.teamType == null) {
            markAsError(teamtype_picker);
            return false;
        }
        if (resultsFilter.type.equals(ResultFilter_Type.team) && resultsFilter.interval == null) {
            markAsError(interval_picker);
            return false;
        }
        if (!resultsFilter.type.equals(ResultFilter_Type.team) && resultsFilter.filter == -1) {
            markAsError(filter_picker);
            return false;
        }
        if (!resultsFilter.type.equals(ResultFilter_Type.team) && resultsFilter.filter != 0 && resultsFilter.filter_aux == -1) {
            markAsError(type_picker);
            return false;
        }
        return true;
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    @Click
    protected void many_10_favoritesClicked() {
        analyticsService.eventResultsFilterTop10Fav();

        resultsFilter.many = ResultFilterMany.ten_plus_favorites;
        // Favorites modes do not allow the team type, so it falls back to leaders.
        if (resultsFilter.type == ResultFilter_Type.team) {
            resultsFilter.type = ResultFilter_Type.leaders;
        }
        populate();
    }

    @Click
    protected void many_favoritesClicked() {
        analyticsService.eventResultsFilterFav();

        resultsFilter.many = ResultFilterMany.favorites;
        if (resultsFilter.type == ResultFilter_Type.team) {
            resultsFilter.type = ResultFilter_Type.leaders;
        }
        populate();
    }

    @Click
    protected void many_allClicked() {
        analyticsService.eventResultsFilterFullList();

        resultsFilter.many = ResultFilterMany.all;
        populate();
    }

    @Click
    protected void podiumClicked() {
        analyticsService.eventResultsFilterLeaders();

        resultsFilter.type = ResultFilter_Type.leaders;
        populate();
    }

    @Click
    protected void intervalClicked() {
        analyticsService.eventResultsFilterSplitLeaders();

        resultsFilter.type = ResultFilter_Type.interval_firsts;
        populate();
    }

    @Click
    protected void teamClicked() {
        resultsFilter.type = ResultFilter_Type.team;
        // Team results work only with the full list, so the many choice is forced to all.
        resultsFilter.many = ResultFilterMany.all;

        populate();
    }

    @Click
    protected void teamtype_pickerClicked() {
        ArrayList<String> elementsToShow = new ArrayList<>();
        // Stays -1 when no team type name matches, so no row is preselected.
        int selected = -1;
        if (teamtypes != null) {
            for (int i = 0; i < teamtypes.size(); i++) {
                elementsToShow.add(teamtypes.get(i).getName());
                if (teamtypes.get(i).getName().equals(resultsFilter.teamType)) {
                    selected = i;
                }
            }
        }
        showPicker(elementsToShow, selected, (pos) -> {
            resultsFilter.teamType = elementsToShow.get(pos);
            unMarkAsError(teamtype_picker);

            populate();
        });
    }

    @Click
    protected void interval_pickerClicked() {
        ArrayList<String> elementsToShow = new ArrayList<>();
        int selected = -1;
        // The current interval name, if it matches one, becomes the preselected row.
        if (interval != null) {
            for (int i = 0; intervals != null && i < intervals.size(); i++) {
                elementsToShow.add(intervals.get(i).getName());
                if (intervals.get(i).getName().equals(resultsFilter.interval)) {
                    selected = i;
                }
            }
        }
        showPicker(elementsToShow, selected, (pos) -> {
            resultsFilter.interval = elementsToShow.get(pos);
            unMarkAsError(interval_picker);
            populate();
        });
    }

    @Click
    protected void filter_pickerClicked() {
        showPicker(filter, resultsFilter.filter, (pos) -> {
            resultsFilter.filter = pos;
            // The old sub-choice indexed a different list, so it is reset to force a fresh pick.
            resultsFilter.filter_aux = -1;
            unMarkAsError(filter_picker);

            populate();
        });
    }

    @Click
    protected void type_pickerClicked() {
        final Map<String, Integer> types = getTypeStrings();
        final ArrayList<String> rangos = new ArrayList(types.keySet());

        int selected = -1;
        // Encodes the current sub-choice the same way as getTypeStrings to find the preselected
        // row. For example, filter_aux 2 with filter_aux2 -1 gives 2000.
        int version = resultsFilter.filter_aux * 1000 + (resultsFilter.filter_aux2 == -1 ? 0 : resultsFilter.filter_aux2);
        if (types != null) {
            for (int i = 0; i < rangos.size(); i++) {
                // types.get returns an Integer that is unboxed for the comparison with version.
                if (types.get(rangos.get(i)) == version) {
                    selected = i;
                    break;
                }
            }
        }

        showPicker(rangos, selected, (pos) -> {
            int officialNumber = types.get(rangos.get(pos));
            // Decodes the picked code back to its two parts. For example, 2003 gives filter_aux 2
            // and filter_aux2 3, while gender or category codes like 4000 give an option of 0.
            resultsFilter.filter_aux = (int) Math.floor(officialNumber / 1000.0);
            resultsFilter.filter_aux2 = officialNumber % 1000;

            unMarkAsError(type_picker);

            populate();
        });

    }

    @Click
    protected void applyClicked() {
        if (checkInputs()) {
            // Stamps the race and event position from the globals so the caller knows which event
            // the filter belongs to.
            resultsFilter.race = GlobalVariables.race;
            resultsFilter.eventPos = GlobalVariables.posEvent;

            Intent result = new Intent();
            // putExtra only accepts this object because ResultsFilter is Serializable or
            // Parcelable.
            result.putExtra("resultsFilter", resultsFilter);
            setResult(RESULT_OK, result);
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Closing, errors and apply all go through here, so every exit uses the same fade and
        // slide-down animation.
        super.onBackPressed();
        overridePendingTransition(R.anim.vl_fade_in, R.anim.vl_exit_bottom);
    }

    /**
     * Gets the index of the picked row in the list passed to showPicker.
     */
    private interface OnPickedElementListener {
        void onPickedElement(int position);
    }
}
