/*
 * Dagger module that keeps the context and base URL passed in and provides nothing itself.
 */
package com.allefen.view_rankings.ioc.modules;

import android.content.Context;

@dagger.Module
public class ApiModule {

    private final Context context;
    private final String baseUrl;

    public ApiModule(Context context, String baseUrl) {
        this.context = context;
        this.baseUrl = baseUrl;
    }
}
