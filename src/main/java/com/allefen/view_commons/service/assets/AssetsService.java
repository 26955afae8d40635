/*
 * Declares the asynchronous asset operations: choosing a banner brand for a race and position,
 * loading the splash bitmap, and filling blank colours and brands with resource defaults, each
 * answered through a callback.
 */
package com.allefen.view_commons.service.assets;

import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.model.Brand;

public interface AssetsService {

    void getBanner(AppProfile appProfile, String raceId, String position, DefaultCallback<Brand> callback);

    void loadSplash(AppAssets appAssets, DefaultCallback<Bitmap> callback);

    void fixAppAssets(AppAssets appAssets, DefaultCallback<AppAssets> callback);

    void fixAppProfileAssets(AppProfile appProfile, DefaultCallback<AppProfile> callback);
}
