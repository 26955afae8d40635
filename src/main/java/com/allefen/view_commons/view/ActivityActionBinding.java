/*
 * Runs as a gate before an action. It finds the ActionDescriptor whose target matches actionTarget
 * and finishes with RESULT_OK or RESULT_CANCELED once that requirement is met or refused. Any bind
 * other than carrier first needs a logged-in user, taken from the session or obtained by starting
 * the login screen. Leads binds may open a lead form, carrier binds compare the network operator
 * and may open a carrier picker, and tpv or unknown binds cancel. Child screens report back
 * through the request codes, and the handlers reload the user before finishing.
 */
package com.allefen.view_commons.view;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.ConnectionUtil;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.LeadCheckResponse;
import com.allefen.core_sportmaniacs.model.LeadData;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.lead.LeadService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.ioc.components.InjectableLeadService;
import com.allefen.view_commons.model.ActionBinding;
import com.allefen.view_commons.model.ActionDescriptor;
import com.allefen.view_commons.service.AnalyticsService;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.androidannotations.annotations.AfterExtras;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;

@EActivity(resName = "vc_activity_action_binding")
public class ActivityActionBinding extends AppCompatActivity
        implements InjectableAppUserService, InjectableAnalyticsService, InjectableLeadService {
    /**
     * These request codes tell the three child screens apart in the result handlers.
     */
    public static final int REQUEST_CODE_CARRIER = 19;
    public static final int REQUEST_CODE_LOGIN = 179;
    public static final int REQUEST_CODE_LEADFORM = 3;

    @Extra
    protected ActionBinding actionBinding;

    @Extra
    protected String actionTarget;

    @Extra
    protected String raceSlug;

    @Extra
    protected String token;

    private AppUserService appUserService;
    private AnalyticsService analyticsService;
    private LeadService leadService;

    /**
     * Set once a logged-in user is known. The leads steps and finishOk dereference it.
     */
    private User user;


    @AfterExtras
    protected void afterExtras() {
        // Injection must come first, since the services are set only through the setters it calls.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        if (mustBeLogged()) {
            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User payload, String error, int status) {
                    // With no session user, the flow goes to the login screen and resumes in
                    // onRequestCodeLogin.
                    if (payload == null) {
                        login();
                    } else {
                        user = payload;
                        checkRequirements();
                    }
                }
            });
        } else {
            checkRequirements();
        }
    }

    /**
     * A missing descriptor skips login, so checkRequirements cancels immediately.
     */
    private boolean mustBeLogged() {
        ActionDescriptor ad = getActionDescriptor();
        return ad != null && !"carrier".equals(ad.getBind());
    }

    @UiThread
    protected void login() {
        appUserService.actionBindingSelected(new UnifiedDefaultCallback<String>() {
            @Override
            public void onResult(boolean success, String payload, String error, int status) {
                // The analytics event is sent when the service answers; the login screen is
                // started without waiting for it.
                analyticsService.leadLoginStarted(actionTarget, payload);
            }
        });

        ActivityLogin_.intent(this).leads(actionBinding.getLeads()).token(token).startForResult(ActivityActionBinding.REQUEST_CODE_LOGIN);
    }

    private ActionDescriptor getActionDescriptor() {
        if (actionBinding != null && actionBinding.getActions() != null) {
            for (ActionDescriptor ad : actionBinding.getActions()) {
                if (StringUtils.isEqual(ad.getTarget(), actionTarget)) {
                    return ad;
                }
            }
        }
        return null;
    }


    private void checkRequirements() {
        ActionDescriptor ad = getActionDescriptor();
        if (ad == null) {
            failAndExit();
        } else {
            // Bind values are matched case-sensitively, and tpv always cancels through checkTpv.
            if ("leads".equals(ad.getBind())) {
                checkLeads();
            } else if ("tpv".equals(ad.getBind())) {
                checkTpv();
            } else if ("carrier".equals(ad.getBind())) {
                checkCarrier(actionBinding.getCarrier());
            } else {
                failAndExit();
            }
        }
    }


    /**
     * The operator name is upper-cased before an exact comparison, so targetCarrier must be upper
     * case to match. For example, "Movistar" matches only the target "MOVISTAR".
     */
    private void checkCarrier(String targetCarrier) {
        String currentCarrier = ConnectionUtil.getNetworkOperatorName(this);


        if (currentCarrier != null) {
            currentCarrier = currentCarrier.toUpperCase();
        }

        if (StringUtils.isEqual(currentCarrier, targetCarrier)) {
            setResult(RESULT_OK);
            finish();
        } else {
            // A mismatch opens the carrier screen, whose result is handled by
            // onRequestCodeCarrier.
            ActivityCarrier_.intent(this).carriers(targetCarrier).startForResult(REQUEST_CODE_CARRIER);
        }
    }

    private void checkLeads() {
        // user is non-null here because the leads bind requires login. A stored TRUE answer skips
        // every check and takes the success path without sending leads.
        appUserService.askedForLeads(user.getEmail(), new UnifiedDefaultCallback<Boolean>() {
            @Override
            public void onResult(boolean success, Boolean payload, String error, int status) {
                if (success && Boolean.TRUE.equals(payload)) {
                    onRequestCodeLeadForm(RESULT_OK, null);
                } else {
                    checkLeadsAux();
                }
            }
        });
    }

    /**
     * For each lead name, the matching User getter is called by reflection; for example, "phone"
     * calls getPhone. A name with no such getter, a non-String result or any other exception is
     * silently skipped, so that name never reaches the form.
     */
    private void checkLeadsAux() {
        final ArrayList<String> leads = new ArrayList<>();
        final ArrayList<String> leadsValues = new ArrayList<>();

        boolean hasEmptyLead = false;

        if (actionBinding.getLeads() != null) {
            for (String target : actionBinding.getLeads()) {
                try {
                    String targetParamFC = target.substring(0, 1).toUpperCase();
                    String targetParamRE = target.substring(1);

                    Method methodSetter = User.class.getMethod("get" + targetParamFC + targetParamRE);
                    String value = (String) methodSetter.invoke(user);

                    leads.add(target);

                    if (StringUtils.isEmpty(value)) {
                        leadsValues.add("");
                        hasEmptyLead = true;
                    } else {
                        leadsValues.add(value);
                    }
                } catch (Exception ex) {

                }

            }
        }

        // No usable lead names counts as success, and any blank value forces the form. When all
        // values are filled, the lead service decides whether the user was already asked.
        if (leads.size() == 0) {
            onRequestCodeLeadForm(RESULT_OK, null);
        } else if (hasEmptyLead) {
            showLeadsForm(leads, leadsValues);
        } else {
            leadService.alreadyAskedForLeads(user.getEmail(), getPackageName(), new UnifiedDefaultCallback<LeadCheckResponse>() {
                @Override
                public void onResult(boolean success, LeadCheckResponse payload, String error, int status) {
                    // Handled on the UI thread before starting the form or finishing.
                    runOnUiThread(() -> {
                        // An earlier answer on record finishes with send_leads set, so the known
                        // values are sent without showing the form.
                        if (success && Boolean.TRUE.equals(payload.getData())) {
                            Intent intent = new Intent();
                            intent.putExtra("send_leads", true);
                            onRequestCodeLeadForm(RESULT_OK, intent);
                        } else {
                            showLeadsForm(leads, leadsValues);
                        }
                    });
                }
            });
        }
    }

    private void showLeadsForm(ArrayList<String> leads, ArrayList<String> leadsValues) {
        ActivityLeadForm_.intent(ActivityActionBinding.this).leads(leads).leadsValues(leadsValues).userId(user.getId()).userEmail(user.getEmail()).race(raceSlug).startForResult(REQUEST_CODE_LEADFORM);
    }


    private void checkTpv() {
        failAndExit();
    }


    /**
     * Only RESULT_OK from the carrier screen passes; any other result, including back, cancels.
     */
    @OnActivityResult(REQUEST_CODE_CARRIER)
    protected void onRequestCodeCarrier(int code, Intent user) {
        if (code == RESULT_OK) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }


    @OnActivityResult(REQUEST_CODE_LEADFORM)
    protected void onRequestCodeLeadForm(int code, Intent leads) {
        if (code == RESULT_OK) {
            boolean sendLeads = (leads != null &&
                    leads.hasExtra("send_leads") &&
                    leads.getBooleanExtra("send_leads", false));

            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User user, String error, int status) {
                    if (user != null) {
                        ActivityActionBinding.this.user = user;
                    }

                    finishOk(sendLeads);
                }
            });

        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    /**
     * Calls dontAskForLeads, sends leads if requested, and finishes OK without waiting for either
     * request.
     */
    private void finishOk(boolean sendLeads) {
        appUserService.dontAskForLeads(user.getEmail(), new EmptyDefaultCallback<>());
        if (sendLeads) {
            sendLeads();
        }
        setResult(RESULT_OK);
        finish();
    }

    private void sendLeads() {
        appUserService.actionBindingSelected(new UnifiedDefaultCallback<String>() {
            @Override
            public void onResult(boolean success, String effected, String error, int status) {
                analyticsService.leadLoginEnded(actionTarget, effected);

                LeadData leadData = new LeadData();
                leadData.put("user_id", user.getId());
                leadData.put("action_binding", effected);
                leadData.put("email", user.getEmail());
                leadData.put("name", user.getName());
                // Surname and second surname are joined by a space, with nulls treated as blank;
                // for example, "Garcia" and null give "Garcia ".
                leadData.put("surname", ((user.getSurname() == null) ? "" : user.getSurname()) + " " + (user.getSurname2() != null ? user.getSurname2() : ""));


                // Lead values are read through the same reflective getter lookup as checkLeadsAux.
                // Blank values and failing names are left out. A lead key can overwrite one set
                // above, such as a lead named email.
                if (actionBinding.getLeads() != null) {
                    for (String target : actionBinding.getLeads()) {
                        try {
                            String targetParamFC = target.substring(0, 1).toUpperCase();
                            String targetParamRE = target.substring(1);

                            Method methodSetter = User.class.getMethod("get" + targetParamFC + targetParamRE);
                            String value = (String) methodSetter.invoke(user);
                            if (!StringUtils.isEmpty(value)) {
                                leadData.put(target, value);
                            }
                        } catch (Exception ex) {

                        }
                    }
                }


                // A non-empty race slug selects the race-scoped notification.
                if (StringUtils.isEmpty(raceSlug)) {
                    leadService.notifyLeads(getPackageName(), leadData, new EmptyDefaultCallback());
                } else {
                    leadService.notifyLeads(getPackageName(), raceSlug, leadData, new EmptyDefaultCallback());
                }
            }
        });

    }

    @OnActivityResult(REQUEST_CODE_LOGIN)
    protected void onRequestCodeLogin(int code, Intent intent) {
        if (code == RESULT_OK) {
            // These extras from the login screen say whether the account was just created and
            // whether the user agreed to send leads.
            boolean isNewUser = (intent != null && intent.getBooleanExtra("ActivityLogin:EXTRA_NEW_USER", false));
            boolean wannaSendLeads = (intent != null && intent.getBooleanExtra("ActivityLogin:EXTRA_SEND_LEADS", false));

            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean success, User payload, String error, int status) {
                    if (payload == null) {
                        failAndExit();
                    } else {
                        user = payload;
                        // A new user finishes at once without the requirement checks. An existing
                        // user runs them now that user is set.
                        if (isNewUser) {
                            finishOk(wannaSendLeads);
                        } else {
                            checkRequirements();
                        }
                    }
                }
            });
        } else {
            failAndExit();
        }
    }

    /**
     * Shared cancel path for missing descriptors, unsupported binds and failed logins.
     */
    private void failAndExit() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Called by the injector from afterExtras.
     */
    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setLeadService(LeadService leadService) {
        this.leadService = leadService;
    }
}
