/*
 * Contract for swapping in new base URLs and an auth value.
 */
package com.allefen.view_selector.ioc.scope;

public interface BaseUrlUpgradeable {

    void updateBaseUrl(String baseUrl, String baseUrlOut, String auth);

}
