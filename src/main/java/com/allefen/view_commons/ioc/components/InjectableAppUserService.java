/*
 * Declares one setter through which a component receives an AppUserService.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.user.AppUserService;

public interface InjectableAppUserService {
    void setAppUserService(AppUserService appUserService);
}
