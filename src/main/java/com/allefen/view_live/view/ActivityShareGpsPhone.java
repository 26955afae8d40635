/*
 * Screen that obtains location and call permissions and optionally offers a battery-saver prompt,
 * then opens ActivityUserRacing_ with the user and athlete extras and closes itself. init injects
 * services, starts the permission flow at once, and sets up a branded banner and analytics. When
 * permissions are already available or become granted, control goes to goToNextActivity. That
 * method either shows the battery dialog or moves straight to goToNextActivityAux.
 */
package com.allefen.view_live.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.util.BatteryUtils;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;

import javax.inject.Inject;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EActivity(resName = "vl_activity_share_gps")
public class ActivityShareGpsPhone extends AppCompatActivity implements InjectableAppService,
    InjectableAssetsService {

  @ViewById protected BannerView bannerView;
  @Inject protected AnalyticsService analyticsService;
  @Extra User user;
  @Extra DataAthlete athlete;
  @Pref CopernicoPrefs_ myPrefs;
  @ViewById Button continueButton;
  /**
   * Set through setAppService and setAssetsService; both are passed to bannerView.init.
   */
  private AppService appService;
  private AssetsService assetsService;

  @AfterViews
  protected void init() {
    // Both component injections run before anything uses analyticsService, appService or
    // assetsService below.
    ViewLiveApp.getInstance().getAppComponent().inject(this);
      ViewCommonsApp.getInstance().getAppComponent().inject(this);
      // The permission flow starts as soon as the views are bound, without waiting for a tap. If
      // it moves on immediately, finish() does not stop the rest of init, so the banner and
      // screenGPS still run.
      continueButtonClicked();

    if (bannerView != null) {
      bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
        @Override
        public void onInitFinished(boolean initedCorrectly, Brand brand) {
          // The brand event is logged only when the banner reports a successful init.
          if (initedCorrectly) {
            analyticsService.eventBrand("sharing_gps", brand.getType_data());
          }
        }

        @Override
        public boolean onBannerClick() {
          return false;
        }
      });

      bannerView.setBackgroundEnabled(false);
      bannerView.setEnabledDefaultBrand(true);
      // The banner is configured with the current race and the "sharing_gps" placement after its
      // background and default-brand flags are set.
      bannerView.init(this, appService, getPackageName(), assetsService,
          GlobalVariables.race, "sharing_gps");
    }

    analyticsService.screenGPS(this);
  }

  /**
   * When requestLocationAndCalls returns false, navigation happens now; when it returns true, the
   * flow continues in onRequestPermissionsResult.
   */
  @Click
  protected void continueButtonClicked() {
    if(!RequestPermissions.requestLocationAndCalls(this)) {
      goToNextActivity();
    }
  }

  @Click
  protected void closeClicked() {
    finish();
  }

  /**
   * A true result from startPowerSaverActivity(this, true) shows a yes/no dialog; otherwise the
   * next screen opens directly.
   */
  private void goToNextActivity() {
    if (BatteryUtils.startPowerSaverActivity(this, true)) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.disable_battery_saver_title);
      builder.setMessage(R.string.disable_battery_saver);
      // Yes opens the next screen first and then calls startPowerSaverActivity with false; No only
      // opens the next screen.
      builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          goToNextActivityAux();
          BatteryUtils.startPowerSaverActivity(ActivityShareGpsPhone.this, false);
        }
      });
      builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
          goToNextActivityAux();
        }
      });
      builder.show();
    } else {
      goToNextActivityAux();
    }
  }

  /**
   * Passes the extras under the keys "user" and "athlete", then finishes so Back does not return
   * here.
   */
  private void goToNextActivityAux() {
    Intent intent = new Intent(this, ActivityUserRacing_.class);
    intent.putExtra("user", user);
    intent.putExtra("athlete", athlete);
    startActivity(intent);
    finish();
  }

  /**
   * Navigation continues only when the helper reports a positive result for this request;
   * otherwise the screen stays open.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    if(RequestPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
      goToNextActivity();
    }
  }

  @Override
  public void setAppService(AppService appService) {
    this.appService = appService;
  }

  @Override
  public void setAssetsService(AssetsService assetsService) {
    this.assetsService = assetsService;
  }
}
