/*
 * Screen where an athlete identifies for a race. It loads the race by raceId and builds one input
 * per field of the race's virtual race form, or a birthdate and document pair when there is no
 * form. On join it sends the field values to the inscription service. The injected services must
 * be set by init before initRace runs, because the banner and the race request both use them.
 * formInputs is the shared list that initEditTexts fills and that verifyFields and dataFromInputs
 * read. The screen ends with RESULT_OK only when an inscription is found; close, back and a failed
 * race load end it with RESULT_CANCELED.
 */
package com.allefen.view_virtual.view;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.model.Translatable;
import com.allefen.core_virtual.model.inscription.CVGetStorageResponse;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.race.CVForm;
import com.allefen.core_virtual.model.race.CVFormItem;
import com.allefen.core_virtual.model.race.CVRaceResponse;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.race.CVRaceService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.view.widget.VVFormInput;
import com.allefen.view_virtual.view.widget.VVFormInputDate;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vv_activity_athlete_identify")
public class ActivityAthleteIdentify extends AppCompatActivity {

    @Extra
    @InstanceState
    protected AppAssets appAssets;

    @Extra
    @InstanceState
    protected String raceSlug;

    @Extra
    @InstanceState
    protected String raceId;

    @ViewById
    protected BannerView bannerView;

    @ViewById
    protected View progressBar;

    @ViewById
    protected View incorrectDataWarning;

    @ViewById
    protected LinearLayout fieldsLayout;

    @ViewById
    protected TextView title;

    @Inject
    protected AppService appService;

    @Inject
    protected AssetsService assetsService;

    @Inject
    protected CVInscriptionService inscriptionService;

    @Inject
    protected CVRaceService raceService;

    /**
     * Posts the delayed hide of incorrectDataWarning. It is created in init, so showError must not
     * run before init.
     */
    private Handler handler;

    /**
     * One entry per displayed field, in form order. initEditTexts appends to it and nothing clears
     * it; verifyFields and dataFromInputs read it.
     */
    private ArrayList<VVFormInput> formInputs = new ArrayList<>();

    @AfterViews
    protected void init() {
        // Fills the @Inject fields. It must come before initBanner and initRace, which pass
        // appService, assetsService and raceService along.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        initBanner();
        initRace();

        handler = new Handler();
    }

    private void initRace() {
        setProgressBar(true);
        // The race is fetched in the language named by the display_language string resource.
        raceService.getRace(raceId, getString(R.string.display_language), new UnifiedDefaultCallback<CVRaceResponse>() {
            @Override
            public void onResult(boolean success, CVRaceResponse response, String errorCode, int resultCode) {
                // Any failure, null response or null data cancels the screen, and the progress bar
                // is left visible while the activity finishes. A race without a virtual race
                // yields a null form, which falls back to the default fields.
                if (success && response != null && response.getData() != null) {
                    setProgressBar(false);
                    initEditTexts(response.getData().getVirtualRace() != null ? response.getData().getVirtualRace().getForm() : null);
                } else {
                    failAndExit();
                }
            }
        });
    }

    @UiThread
    protected void initEditTexts(CVForm form) {
        if (form == null) {
            // Without a race form, ask for birthdate and document
            Translatable birthdateLabel = new Translatable();
            birthdateLabel.setCode("birthdate");
            birthdateLabel.setTranslatable(Boolean.TRUE);
            Translatable documentLabel = new Translatable();
            documentLabel.setCode("document");
            documentLabel.setTranslatable(Boolean.TRUE);
            CVFormItem birthdateItem = new CVFormItem();
            birthdateItem.setType("date");
            birthdateItem.setName("birthdate");
            birthdateItem.setLabel(birthdateLabel);
            CVFormItem documentItem = new CVFormItem();
            documentItem.setType("text");
            documentItem.setName("document");
            documentItem.setLabel(documentLabel);
            CVForm defaultForm = new CVForm();
            defaultForm.add(birthdateItem);
            defaultForm.add(documentItem);
            form = defaultForm;
        }
        for (CVFormItem formItem : form) {
            // Only the type string date gets the date input; any other or null type gets a plain
            // input, since equals is called on the literal.
            VVFormInput vvFormInput = "date".equals(formItem.getType()) ? new VVFormInputDate(this) : new VVFormInput(this);
            vvFormInput.initItem(formItem);
            // Each input is both shown and remembered, so its value can later be checked and sent.
            fieldsLayout.addView(vvFormInput);
            formInputs.add(vvFormInput);
        }
    }

    @UiThread
    protected void failAndExit() {
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Does nothing when the layout has no bannerView. The listener ignores init results and
     * returns false from clicks.
     */
    private void initBanner() {
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean hasBrand, Brand brand) {
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            // The banner style follows the title text colour; see isDarkMode.
            bannerView.setDark(isDarkMode());
            bannerView.setBackgroundEnabled(false);
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(
                    this,
                    appService,
                    getPackageName(),
                    assetsService,
                    raceSlug,
                    "login"
            );
        }
    }

    private boolean isDarkMode() {
        // Light text implies a dark theme: white text has luminance 1.0 and gives true, black has
        // 0.0 and gives false, and a mid grey such as 0x808080 has about 0.22 and also gives
        // false. title is read without a null check, so it must be bound.
        return ColorUtils.calculateLuminance(title.getCurrentTextColor()) > 0.5;
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    /**
     * Replaces the default back handling without calling super, so leaving always reports
     * RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Click
    protected void buttonJoinInClicked() {
        // Nothing is sent, and no progress is shown, until every input passes its own check.
        if (verifyFields()) {
            setProgressBar(true);
            inscriptionService.get(raceId, dataFromInputs(), new DefaultCallback<CVGetStorageResponse<CVInscription>>() {
                @Override
                public void onSuccess(CVGetStorageResponse<CVInscription> response) {
                    // Success needs an ok response holding at least one inscription. An empty list
                    // is routed through onFailure, which hides the progress and shows the warning.
                    if (response != null && response.isOk(true) && response.getData().size() > 0) {
                        setProgressBar(false);
                        finishOk();
                    } else {
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String errorCode, int resultCode) {
                    setProgressBar(false);
                    showError();
                }
            });
        }
    }

    /**
     * Builds the request body as field name to value. Two inputs sharing a name keep only the
     * later value, because put overwrites.
     */
    private HashMap<String, String> dataFromInputs() {
        HashMap<String, String> data = new HashMap<>();
        for (VVFormInput v : formInputs) {
            data.put(v.getFormInputName(), v.getFormInputValue());
        }
        return data;
    }

    @UiThread
    protected void finishOk() {
        setResult(RESULT_OK);
        finish();
    }

    @UiThread
    protected void showError() {
        incorrectDataWarning.setVisibility(View.VISIBLE);
        // The warning hides itself after 2000 ms; a tap hides it sooner through
        // incorrectDataWarningClicked.
        handler.postDelayed(() -> incorrectDataWarning.setVisibility(View.GONE), 2000);
    }

    @UiThread
    protected void setProgressBar(boolean active) {
        if (progressBar != null) {
            progressBar.setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops at the first failing input, so inputs after it are not checked in that pass.
     */
    private boolean verifyFields() {
        for (VVFormInput v : formInputs) {
            if (!v.verifyField()) {
                return false;
            }
        }
        return true;
    }

    @Click
    protected void incorrectDataWarningClicked() {
        incorrectDataWarning.setVisibility(View.GONE);
    }
}
