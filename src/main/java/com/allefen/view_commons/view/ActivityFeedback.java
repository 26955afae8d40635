/*
 * Collects an optional star rating and a free-text message, then sends them as a feedback report
 * and closes. init injects the three services through the setter interfaces, configures the brand
 * banner, and shows the rating bar only when requested. Send disables the inputs, fetches a report
 * snapshot in the background, copies in the user's input, and hands the report to the analytics
 * service. It then finishes with RESULT_OK whether or not the snapshot succeeded. Cancel finishes
 * at once with RESULT_CANCELED.
 */
package com.allefen.view_commons.view;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAnalyticsService;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.model.FeedbackReport;
import com.allefen.view_commons.service.AnalyticsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "vc_activity_feedback")
public class ActivityFeedback extends AppCompatActivity implements InjectableAnalyticsService, InjectableAppService, InjectableAssetsService {
    /**
     * When false (the default) the rating bar is hidden, but its value is still read into the
     * report.
     */
    @Extra
    protected boolean isRating = false;
    @Extra
    protected boolean isError = true;
    
    @ViewById
    protected BannerView bannerView;

    @ViewById
    protected TextView textViewTitle;
    @ViewById
    protected TextView textViewSubtitle;
    @ViewById
    protected RatingBar ratingBar;
    @ViewById
    protected AppCompatEditText editTextMessage;
    @ViewById
    protected ProgressBar progressBar;
    @ViewById
    protected Button buttonSend;
    @ViewById
    protected Button buttonCancel;

    /**
     * Null until init calls inject, which fills them through the setters below.
     */
    private AnalyticsService analyticsService;
    private AppService appService;
    private AssetsService assetsService;

    @AfterViews
    void init() {
        // Must run before the banner is set up, because banner init and its listener use the
        // injected services.
        ViewCommonsApp
                .getInstance()
                .getAppComponent()
                .inject(this);

        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, Brand customBrandAsset) {
                    if (success) {
                        // Logs the brand shown, under the "login" screen name, only when the
                        // banner loaded successfully.
                        analyticsService.eventBrand("login", customBrandAsset.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });

            bannerView.setBackgroundEnabled(false);
            // Dark mode is derived from the title's text color, not from a system setting.
            bannerView.setDark(isDarkMode());
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, appService, getPackageName(), assetsService, "", "login");
        }

        if (isRating) {
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }

    private boolean isDarkMode() {
        // A light title color marks a dark theme. For example, white text has luminance 1.0, which
        // gives true, and black text has 0.0, which gives false.
        return ColorUtils.calculateLuminance(textViewTitle.getCurrentTextColor()) > 0.5d;
    }

    @Override
    public void setAnalyticsService(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    /**
     * The shown code only calls this with false, because every send path ends by closing the
     * screen.
     */
    private void setOverallEnabled(boolean enabled) {
        progressBar.setVisibility(enabled ? View.GONE : View.VISIBLE);
        ratingBar.setEnabled(enabled);
        editTextMessage.setEnabled(enabled);
        buttonSend.setEnabled(enabled);
        buttonCancel.setEnabled(enabled);
    }

    @Click
    protected void buttonSendClicked() {
        // Locks the inputs before the background work starts, so a second tap cannot send twice.
        setOverallEnabled(false);
        generateAndSend();
    }

    @Background
    protected void generateAndSend() {
        // The callback may run off the UI thread, so goBack is the step that returns to it.
        appService.getFeedbackReportSnapshot(this, new UnifiedDefaultCallback<FeedbackReport>() {
            @Override
            public void onResult(boolean success, FeedbackReport feedbackReport, String errorMessage, int errorCode) {
                if (success) {
                    // Any exception while copying the user's input is ignored, so the report is
                    // still sent, possibly without message or rating.
                    try {
                        feedbackReport.setUser_message(editTextMessage.getText().toString());
                        // The float rating becomes text; for example, 3.5 stars gives "3.5".
                        feedbackReport.setUser_rate(String.valueOf(ratingBar.getRating()));
                    } catch (Exception ignored) {}

                    ViewCommonsApp
                            .getInstance()
                            .getAppComponent()
                            .getAnalyticsService()
                            .feedbackReport(feedbackReport);
                }

                // Runs on both success and failure, so the caller always gets RESULT_OK from this
                // path.
                goBack();
            }
        });
    }

    @UiThread
    protected void goBack() {
        // Skips setting the result if the user already left, for example through cancel during the
        // background work.
        if (!isFinishing() && !isDestroyed()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Click
    protected void buttonCancelClicked() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
