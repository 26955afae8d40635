/*
 * Marks a component that receives its AppService through a setter.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.view_commons.service.app.AppService;

public interface InjectableAppService {
    void setAppService(AppService appService);
}
