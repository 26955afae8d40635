/*
 * Declares one setter through which a component receives an OkHttpClient.
 */
package com.allefen.view_commons.ioc.components;

import okhttp3.OkHttpClient;

public interface InjectableOkHttpClient {
    void setOkHttpclient(OkHttpClient okHttpClient);
}
