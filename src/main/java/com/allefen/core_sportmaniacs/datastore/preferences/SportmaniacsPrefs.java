/*
 * Declares typed preference keys read through AndroidAnnotations' shared-preferences support, with
 * annotation defaults used when a key is unset.
 */
package com.allefen.core_sportmaniacs.datastore.preferences;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultString;

public interface SportmaniacsPrefs {

    @DefaultString("[]")
    String askedForRunner();

    @DefaultString("")
    String actionBindingSelected();

    @DefaultString("")
    String userId();

    String user();

    @DefaultBoolean(false)
    boolean askedForLeads();
}
