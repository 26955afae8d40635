/*
 * Collects extra profile data ("leads") from the user and sends it to the user service. The list
 * of lead names and their values comes from the intent and drives which fields `leadFields` shows.
 * Accept validates the fields, locks the form and sends an `UpdateCredentials` map built from the
 * cached logged user plus each field's tag and text. A status of "ok", or an answer with no field
 * messages, ends the activity with `RESULT_OK` and the terms checkbox state. Field messages are
 * instead shown on the matching fields and the form is unlocked for another try.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.UpdateCredentials;
import com.allefen.core_sportmaniacs.model.FieldMessage;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.leadfield.LeadFields;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vc_activity_leadform")
public class ActivityLeadForm extends AppCompatActivity implements InjectableAppUserService, InjectableAppService, InjectableAssetsService, InjectableAnalyticsService {

    @ViewById
    protected LinearLayout fieldContainer;
    private AppUserService appUserService;
    private AppService appService;
    private AssetsService assetsService;
    private AnalyticsService analyticsService;
    @ViewById
    protected Button accept;
    @ViewById
    protected ProgressBar progressBar;
    @ViewById
    protected View layer;
    @ViewById
    protected LeadFields leadFields;
    @ViewById
    protected CheckBox checkBoxTermsAndConditions;
    @ViewById
    protected BannerView bannerView;
    @ViewById
    protected TextView title;
    /**
     * Passed to `initFields` together with `leadsValues`, so the two lists are read as a pair;
     * null or empty means there is nothing to ask.
     */
    @Extra
    protected ArrayList<String> leads;
    @Extra
    protected ArrayList<String> leadsValues;
    @Extra
    protected String userId;
    @Extra
    protected String userEmail;
    @Extra
    protected String race;

    /**
     * Filled asynchronously by `loggedUser` in `init`; while still null, `getUpdateCredentials`
     * sends only the field values.
     */
    private User user;
    private String action_binding;

    /**
     * Runs once the views are bound; `inject(this)` must come first because it calls the setters
     * below that supply every service used afterwards.
     */
    @AfterViews
    protected void init() {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        if (leads != null && leads.size() > 0) {
            leadFields.initFields(leads, leadsValues);
        }else {
            setResult(RESULT_OK,null);
            finish();
        }
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean success, User response, String message, int code) {
                // Stored whatever `success` is, so a failed lookup leaves `user` as the returned
                // value, possibly null.
                ActivityLeadForm.this.user = response;
            }
        });
        appUserService.actionBindingSelected(new UnifiedDefaultCallback<String>() {
            @Override
            public void onResult(boolean success, String response, String message, int code) {
                ActivityLeadForm.this.action_binding = response;
            }
        });
        // The banner is optional in the layout, so its setup is skipped when the view is absent.
        if (bannerView != null){
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean hasBrand, Brand brand) {
                    // Analytics are only reported when the banner resolved a brand, since `brand`
                    // is only read in that case.
                    if (hasBrand)
                        analyticsService.eventBrand("login",brand.getType_data());
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.setBackgroundEnabled(false);
            bannerView.setDark(isDarkMode());
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this,appService,getPackageName(),assetsService,race,"login");
        }
    }

    /**
     * Infers the theme from the title's text colour: light text implies a dark background. White
     * text has luminance 1.0 and gives true; black has 0.0 and gives false.
     */
    private boolean isDarkMode() {
        double luminance = ColorUtils.calculateLuminance(title.getCurrentTextColor());
        return luminance>0.5;
    }

    /**
     * Shows the progress bar and covering layer, and disables accept and the fields, while a
     * request is pending. `false` reverses every step so the user can edit and retry.
     */
    private void lockForm(boolean lock){
        progressBar.setVisibility(lock?View.VISIBLE:View.GONE);
        layer.setVisibility(lock?View.VISIBLE:View.GONE);
        accept.setEnabled(!lock);
        if (lock)
            leadFields.lockFields();
        else
            leadFields.unlockFields();
    }

    @Click
    void acceptClicked() {
        // When validation fails nothing is sent and the form stays editable.
        if (leadFields.verifyFields()){
            lockForm(true);
            UpdateCredentials updateCredentials = getUpdateCredentials();
            appUserService.updateUser(updateCredentials, new DefaultCallback<ResponseLogin>() {
                @Override
                public void onSuccess(ResponseLogin responseLogin) {
                    // Comparing with the constant first means a null status takes the error branch
                    // instead of throwing.
                    String status = responseLogin.getStatus();
                    if ("ok".equals(status)){
                        finishOk();
                    }else{
                        // Field errors touch views, so they run on the UI thread. They are dropped
                        // if the activity is already closing.
                        runOnUiThread(() -> {
                            if (isFinishing()||isDestroyed())
                                return;
                            List<FieldMessage> fieldMessage = responseLogin.getFieldMessage();
                            if (fieldMessage != null){
                                // Every message is checked against every field by comparing the
                                // field's tag with the message's field name. A message naming no
                                // shown field marks nothing, but it still counts in the size check
                                // below.
                                for (FieldMessage msg: fieldMessage) {
                                    for (EditText editText: leadFields.getFields()){
                                        if (StringUtils.isEqual((String) editText.getTag(),msg.getField())){
                                            leadFields.showError(editText,msg.getMessage());
                                        }
                                    }
                                }
                                // A non-empty list means the server rejected data, so the form
                                // unlocks with a toast. A null or empty list is treated as
                                // success.
                                if (fieldMessage.size()>0) {
                                    lockForm(false);
                                    Toast.makeText(ActivityLeadForm.this,R.string.error_matching_data,Toast.LENGTH_SHORT).show();
                                }
                                else
                                    finishOk();
                            } else
                                finishOk();
                        });
                    }
                }

                @Override
                public void onFailure(String error, int code) {
                    // Any transport or service failure unlocks the form and shows a generic error,
                    // leaving the entered values in place for a retry.
                    runOnUiThread(() -> {
                        if (isFinishing()||isDestroyed())
                            return;
                        lockForm(false);
                        Toast.makeText(ActivityLeadForm.this,R.string.error_occurred,Toast.LENGTH_SHORT).show();
                    });
                }
            },userId);
        }
    }

    /**
     * Ends with `RESULT_OK` and a "send_leads" extra holding the terms checkbox state. The guard
     * covers calls that arrive after the activity has already started closing.
     */
    @UiThread
    protected void finishOk() {
        if (isFinishing()||isDestroyed())
            return;
        lockForm(false);
        Intent intent = new Intent();
        intent.putExtra("send_leads",checkBoxTermsAndConditions.isChecked());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Profile keys are added first and the lead fields after. Each field's tag must be a String,
     * since it is cast and used as the key, for example tag "phone" with text "600" adds phone →
     * "600".
     */
    private UpdateCredentials getUpdateCredentials() {
        UpdateCredentials updateCredentials = new UpdateCredentials();
        if (this.user != null){
            updateCredentials.put("email",user.getEmail());
            updateCredentials.put("name",user.getName());
            updateCredentials.put("surname",user.getSurname());
            updateCredentials.put("surname2",user.getSurname2());
        }
        for (EditText editText: leadFields.getFields()){
            updateCredentials.put((String) editText.getTag(),editText.getText().toString());
        }
        return updateCredentials;
    }

    /**
     * Called by `inject(this)` in `init`, like the other setters.
     */
    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled while the form is shown
    }

    /**
     * Tapping the label only ever checks the box; unchecking is left to the checkbox itself.
     */
    @Click
    protected void textViewTermsAndConditionsLeadClicked() {
        checkBoxTermsAndConditions.setChecked(true);
    }

    @Click
    protected void textViewSeeTermsAndConditionsLeadsClicked() {
        // The terms address comes from a string resource, so it can differ per build or locale.
        LinkUtils.openUrl(this,getString(R.string.terms_and_conditions_leads_url));
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
