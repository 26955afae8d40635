/*
 * Declares one setter through which a component receives an AssetsService.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.view_commons.service.assets.AssetsService;

public interface InjectableAssetsService {
    void setAssetsService(AssetsService assetsService);
}
