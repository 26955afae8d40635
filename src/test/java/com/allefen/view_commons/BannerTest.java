/*
 * Checks with Robolectric which brand the login screen's sponsor banner shows. With the served
 * profile it shows a web page; with the server down it shows an image. When the served profile
 * leaves a place without a default, the app's own resource brand fills it. The first two tests
 * build the app through CommonsTestSupport and open the login screen through bannerOfLogin. The
 * third calls AssetsServiceImpl directly, fixing the profile's assets before asking it for a
 * banner.
 */
package com.allefen.view_commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.allefen.core_commons.AwaitCallback;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.Brand;
import com.allefen.view_commons.service.assets.AssetsServiceImpl;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.widget.banners.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The sponsor banner of a screen shows the brand the app profile gives for its place. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * Callers must build the test app first; the banner is polled because it may be filled only
     * after setup returns.
     */
    private static BannerView bannerOfLogin() {
        ActivityLogin_ login = Robolectric.buildActivity(ActivityLogin_.class,
                ActivityLogin_.intent(CommonsTestSupport.host()).race("valencia-10k").get()).setup().get();
        BannerView banner = login.findViewById(R.id.bannerView);
        CommonsTestSupport.waitFor("the banner", () -> banner.getChildCount() > 0);
        return banner;
    }

    @Test
    public void loginBannerShowsTheProfileBrandOfTheLoginPlace() {
        CommonsTestSupport.build();
        BannerView banner = bannerOfLogin();

        assertEquals(View.VISIBLE, banner.getVisibility());
        // The served brand is a page, so the first child is a WebView; any other child would fail
        // this cast.
        WebView page = (WebView) banner.getChildAt(0);
        assertEquals("https://brands.example/allefen/login.html", shadowOf(page).getLastLoadedUrl());
        // The analytics event reads "brand:<place>:<what was shown>".
        assertTrue(CommonsTestSupport.analytics.has("brand:login:https://brands.example/allefen/login.html"));
    }

    @Test
    public void withTheServerDownTheProfileShippedWithTheAppGivesTheDefaultBrand() {
        CommonsTestSupport.buildServerDown();
        BannerView banner = bannerOfLogin();

        // With no served profile, the first child is an ImageView and the event ends with the
        // "brand:res" resource brand.
        assertTrue(banner.getChildAt(0) instanceof ImageView);
        assertTrue(CommonsTestSupport.analytics.has("brand:login:brand:res"));
    }

    @Test
    public void aProfileWhoseBrandsHaveNoDefaultGetsTheAppsOwnForThePlacesWithoutOne() throws InterruptedException {
        AssetsServiceImpl assets = new AssetsServiceImpl(RuntimeEnvironment.getApplication());
        // The served profile holds a single brand, for the login place, and no default brand.
        Brand login = new Brand();
        login.setLocation("login");
        AppProfile served = new AppProfile();
        served.setBrands(new ArrayList<>());
        served.getBrands().add(login);

        AwaitCallback<AppProfile> fixed = new AwaitCallback<>();
        // The profile is fixed first and awaited; only then is a banner asked for, from a place
        // the profile has no brand for.
        assets.fixAppProfileAssets(served, fixed);
        AwaitCallback<Brand> brand = new AwaitCallback<>();
        assets.getBanner(fixed.await().result, "valencia-10k", "info_race", brand);

        assertEquals("brand:res", brand.await().result.getType_data());
    }
}
