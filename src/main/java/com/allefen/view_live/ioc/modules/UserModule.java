/*
 * Dagger module that copies the AssetsService from the ViewCommonsApp singleton's own component
 * into this graph, so ViewCommonsApp must be set up before the first injection.
 */
package com.allefen.view_live.ioc.modules;

import androidx.annotation.NonNull;

import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.service.assets.AssetsService;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class UserModule {

    @Provides
    @Singleton
    @NonNull
    public AssetsService providesAssetsService() {
        return ViewCommonsApp.getInstance().getAppComponent().getAssetsService();
    }
}
