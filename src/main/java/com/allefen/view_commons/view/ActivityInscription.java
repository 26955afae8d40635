/*
 * Runs a multi-page registration form for one event: it loads the form by eventId, validates each
 * page on the server, shows a price summary after the last page, submits the form and can hand off
 * to an external payment screen. init injects the service and requests the form, and the response
 * fills viewPager through populate. Next and Pay both call validateCurrentPage, whose callback
 * applies field overrides and then either shows field errors or calls moveToNext. Paying from the
 * summary calls commitInscription, and RESULT_OK from the payment screen closes this activity. The
 * progress bar's visibility also acts as a busy flag that blocks back navigation.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.inscription.Apply;
import com.allefen.core_sportmaniacs.model.inscription.ApplyResponse;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.Form;
import com.allefen.core_sportmaniacs.model.inscription.FormResponse;
import com.allefen.core_sportmaniacs.model.inscription.PriceData;
import com.allefen.core_sportmaniacs.model.inscription.PriceDataResponse;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableInscriptionService;
import com.allefen.view_commons.view.widget.inscription.FormSummary;
import com.allefen.view_commons.view.widget.inscription.FormView;

import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vc_activity_inscription")
public class ActivityInscription extends AppCompatActivity implements InjectableInscriptionService {

    /**
     * Sent as data[tpvurlok] and data[tpvurlko] in commitInscription; this class only passes them
     * along as form values.
     */
    public static final String TPV_URL_OK = "http://127.0.0.1/ok";
    public static final String TPV_URL_KO = "http://127.0.0.1/ko";

    /**
     * Must equal the case value that the subclass checks in onActivityResult; changing only one of
     * them drops the payment result.
     */
    private static final int REQUEST_CODE_EXTERNAL_TPV = 152;

    /**
     * Filled by view lookup after the layout is set; they stay null before that, and whenever the
     * id is absent from the layout.
     */
    @ViewById
    protected View progressBar;
    @ViewById
    protected FormView viewPager;
    @ViewById
    protected Button buttonBack, buttonNext, buttonPay;
    @ViewById
    protected TextView tempPosition;

    /**
     * Read from the launching intent and used to identify the event for both getForm and
     * applyForm.
     */
    @Extra
    protected String eventId;

    /**
     * Set through setInscriptionService during inject(this) at the start of init; any use before
     * that finds it null.
     */
    private InscriptionService inscriptionService;

    @AfterViews
    protected void init() {
        // Injection has to come before getForm, because injection is what sets inscriptionService.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        inscriptionService.getForm(eventId, new DefaultCallback<FormResponse>() {
            @Override
            public void onSuccess(FormResponse formResponse) {
                // populate is marked for the UI thread, so the pager work is posted to the main
                // thread whatever thread delivers this callback.
                populate(formResponse.getData());
            }

            @Override
            public void onFailure(String errorMsg, int errorCode) {
                // Failing to load the form closes the screen, unlike validation and submit
                // failures, which pass false and keep it open.
                showError(true);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateButtons();
                updatePositionIndicator();
            }
        });
    }

    @UiThread
    protected void updateButtons() {
        // INVISIBLE rather than GONE keeps the back button's space on the first page, so the
        // button row does not shift.
        buttonBack.setVisibility(viewPager.getCurrentPage() == 0 ? View.INVISIBLE : View.VISIBLE);
        // Next and Pay swap on the last page so that exactly one of them is visible.
        boolean isLastPage = viewPager.isLastPage(viewPager.getCurrentPage());
        buttonNext.setVisibility(isLastPage ? View.GONE : View.VISIBLE);
        buttonPay.setVisibility(isLastPage ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts pages up to and including the first one reported as last, or all pages if none is.
     * Example: with 5 pages and isLastPage true at index 2 the count is 3, and on page index 1 the
     * text reads 2 / 3.
     */
    private void updatePositionIndicator() {
        int visibleSteps = 0;
        for (int i = 0; i < viewPager.getPagesCount(); i++) {
            visibleSteps++;
            if (viewPager.isLastPage(i)) {
                break;
            }
        }
        tempPosition.setText((viewPager.getCurrentPage() + 1) + " / " + visibleSteps);
    }

    @UiThread
    protected void populate(Form data) {
        // Does nothing if the pager was not found in the layout.
        if (viewPager != null) {
            viewPager.setForm(data, getSupportFragmentManager());
            // Loading is hidden only once the pager reports that the form is initialised, not when
            // the data arrives.
            viewPager.setOnInitForm(o -> showLoading(false));
            updateButtons();
            updatePositionIndicator();
        }
    }

    @UiThread
    protected void showLoading(boolean loading) {
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    @UiThread
    protected void showError(boolean closeOnFail) {
        // On a finishing or destroyed activity both the toast and the close steps are skipped.
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            if (closeOnFail) {
                // The bar is hidden first because onBackPressed ignores presses while it is
                // visible; without this step closeOnFail would not close anything.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // onBackPressed only leaves the activity from page 0; from a later page it steps
                // the pager back one page instead.
                onBackPressed();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A visible bar means a request is in flight, so back is ignored until showLoading(false)
        // has run.
        if (progressBar.getVisibility() == View.VISIBLE) {
            // Control click while processing
            return;
        }
        // From the first page, back leaves the screen; from any later page it moves the pager back
        // one page.
        if (viewPager.getCurrentPage() == 0) {
            super.onBackPressed();
        } else {
            buttonBackClicked();
        }
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void setInscriptionService(InscriptionService service) {
        this.inscriptionService = service;
    }

    @Click
    protected void buttonNextClicked() {
        // Turns on the busy flag, blocking back navigation while the validation request runs.
        showLoading(true);
        validateCurrentPage();
    }

    @Click
    protected void buttonPayClicked() {
        // Pay runs the same validation as Next; moveToNext then decides from the current page
        // whether to advance or show the summary.
        showLoading(true);
        validateCurrentPage();
    }

    @Click
    protected void buttonBackClicked() {
        viewPager.moveToBack();
    }

    @UiThread
    protected void moveToNext(PriceData data) {
        if (viewPager.isLastPage(viewPager.getCurrentPage())) {
            showSummary(data);
        } else {
            viewPager.moveToNext();
        }
    }

    private void validateCurrentPage() {
        // Values from every page are sent, tagged with the current page's group name.
        HashMap<String, String> values = viewPager.getAllData();
        final String currentPageName = viewPager.getCurrentPageGroupName();
        inscriptionService.validateForm(values, currentPageName, new DefaultCallback<PriceDataResponse>() {
            @Override
            public void onSuccess(PriceDataResponse formResponse) {
                // A null or not-ok response goes through onFailure, so it gets the same toast and
                // loading reset as a transport failure.
                if (formResponse == null || !formResponse.isOk()) {
                    onFailure(null, 0);
                    return;
                }

                // The server may change which group counts as the last page, and that decides
                // whether moveToNext advances or opens the summary.
                if (formResponse.getData().getForm() != null) {
                    viewPager.setLastPageGroupName(formResponse.getData().getForm().getLast());
                }

                // Loading is cleared before processing, so back works again whether errors are
                // shown or the page advances.
                showLoading(false);
                processFieldMessages(formResponse);
            }

            @Override
            public void onFailure(String errorMsg, int errorCode) {
                showError(false);
                showLoading(false);
            }
        });
    }

    private void processFieldMessages(PriceDataResponse formResponse) {
        // Override entries are taken out before the error check, so a list holding only overrides
        // counts as no errors and the form advances.
        List<FieldMessage> errorList = processOverrides(formResponse.getData().getField_messages());

        if (!hasErrors(errorList)) {
            moveToNext(formResponse.getData());
        } else {
            notifyError(errorList);
        }
    }

    private boolean hasErrors(List<FieldMessage> errorList) {
        // Both null and an empty list mean no errors.
        return errorList != null && errorList.size() > 0;
    }

    private List<FieldMessage> processOverrides(List<FieldMessage> errorList) {
        if (errorList != null) {
            for (int i = 0; i < errorList.size(); i++) {
                // Matching entries are applied to the pager and removed from the list in place; i
                // is decremented so the element that shifts into slot i is not skipped. Example:
                // [A override, B override, C] ends as [C].
                if (errorList.get(i).getField().contains("[override][data[")) {
                    viewPager.overrideField(errorList.get(i));
                    errorList.remove(i);
                    i--;
                }
            }
        }
        return errorList;
    }

    @UiThread
    protected void notifyError(List<FieldMessage> errorList) {
        viewPager.notifyErrors(errorList);
    }

    private void showSummary(PriceData data) {
        FormSummary summary = new FormSummary(this, data);
        // Cancelling does nothing, so the user stays on the last page and can press Pay again.
        summary.setOnActionListener(new FormSummary.OnFormSummaryActionListener() {
            @Override
            public void onPayClicked(PriceData data) {
                // The data handed to onPayClicked is unused; the submit re-reads all values from
                // the pager.
                commitInscription();
            }

            @Override
            public void onCancelClicked() {
                // no-op
            }
        });
        summary.show();
    }

    private void commitInscription() {
        // The busy flag stays on until the response arrives, which blocks back during the submit.
        showLoading(true);

        HashMap<String, String> values = viewPager.getAllData();
        // The two return values are added on top of the form values on every submit.
        values.put("data[tpvurlko]", TPV_URL_KO);
        values.put("data[tpvurlok]", TPV_URL_OK);
        inscriptionService.applyForm(eventId, values, new DefaultCallback<ApplyResponse>() {
            @Override
            public void onSuccess(ApplyResponse applyResponse) {
                // On an ok response whose status is not tpv, only loading is cleared and the
                // screen stays open.
                if (applyResponse.isOk()) {
                    showLoading(false);
                    if ("tpv".equals(applyResponse.getData().getStatus())) {
                        transferToExternalTPV(applyResponse.getData());
                    }

                } else {
                    // A not-ok response reuses onFailure for the toast and the loading reset.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMsg, int errorCode) {
                showError(false);
                showLoading(false);
            }
        });
    }

    @UiThread
    protected void transferToExternalTPV(Apply apply) {
        // Started for a result with REQUEST_CODE_EXTERNAL_TPV so onRequestCodeExternalTpv gets the
        // outcome; the form content, order id and eventId travel as extras.
        ActivityExternalTPV_.intent(this)
                .html(apply.getForm())
                .order_id(apply.getOrder_id())
                .eventId(eventId)
                .startForResult(REQUEST_CODE_EXTERNAL_TPV);
    }

    @OnActivityResult(REQUEST_CODE_EXTERNAL_TPV)
    protected void onRequestCodeExternalTpv(int resultCode, Intent data) {
        // Only RESULT_OK closes the screen; any other result code keeps this activity open.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
        // RESULT_CANCELED -> stay in this place
    }
}
