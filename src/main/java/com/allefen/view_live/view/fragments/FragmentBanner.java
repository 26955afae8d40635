/*
 * Shows a banner in the live view. After AndroidAnnotations binds bannerView from the
 * vl_fragment_banner layout, init asks both app components to inject this fragment. It then hands
 * the services, the package name, GlobalVariables.race and the fixed tag "live_tab" to the banner.
 */
package com.allefen.view_live.view.fragments;

import androidx.fragment.app.Fragment;

import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.util.GlobalVariables;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "vl_fragment_banner")
public class FragmentBanner extends Fragment implements InjectableAppService, InjectableAssetsService {
    protected AppService appService;
    protected AssetsService assetsService;

    @ViewById
    protected BannerView bannerView;

    @AfterViews
    protected void init() {
        // Both inject calls come before bannerView.init because, within this class, appService and
        // assetsService are assigned only through the setters below. They are still null until
        // then.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        bannerView.setBackgroundEnabled(false);
        bannerView.init(getActivity(), this.appService, getContext().getPackageName(), this.assetsService, GlobalVariables.race, "live_tab");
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
