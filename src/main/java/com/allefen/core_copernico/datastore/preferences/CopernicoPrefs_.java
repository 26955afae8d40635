/*
 * Gives typed read and write handles over one SharedPreferences store named "CopernicoPrefs", for
 * the keys declared in CopernicoPrefs. Each reader method on the outer class pairs a key string
 * with the default returned when that key is absent. The nested editor reuses the same key
 * strings, so a value written under "race" is read back by race(). Reads go straight through the
 * outer class, while writes start with edit(), chain the editor's field setters and take effect
 * once the chain is applied.
 */
package com.allefen.core_copernico.datastore.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.utils.PreferenceUtils;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class CopernicoPrefs_
        extends SharedPreferencesHelper {

    public CopernicoPrefs_(Context context) {
        // The store comes from PreferenceUtils under the fixed name "CopernicoPrefs", and every
        // accessor below reads and writes that one store.
        super(PreferenceUtils.getSharedPreferences(context, "CopernicoPrefs"));
    }

    public CopernicoPrefsEditor_ edit() {
        // Each call builds a new editor bound to the same SharedPreferences, so two separate
        // edit() chains do not share pending changes.
        return new CopernicoPrefsEditor_(getSharedPreferences());
    }

    public BooleanPrefField firstTime() {
        // An absent key reads as false, so firstTime() stays false until something writes it.
        return booleanField("firstTime", false);
    }

    public StringPrefField twitterToken() {
        return stringField("twitterToken", "");
    }

    public StringPrefField twitterUsername() {
        return stringField("twitterUsername", "");
    }

    public StringPrefField twitterSession() {
        return stringField("twitterSession", "");
    }

    public StringPrefField subscriptionId() {
        return stringField("subscriptionId", "");
    }

    public StringPrefField userInscription() {
        return stringField("userInscription", "");
    }

    public StringPrefField race() {
        return stringField("race", "");
    }

    public StringPrefField launchInscription() {
        return stringField("launchInscription", "");
    }

    public StringPrefField filterResults() {
        // The default is the two-character text "[]", not "" like the other string keys.
        return stringField("filterResults", "[]");
    }

    /**
     * Each setter returns a field typed on this editor so calls can chain, e.g.
     * edit().race().put("r1").apply(). The key strings here must stay identical to the reader keys
     * above.
     */
    public static final class CopernicoPrefsEditor_
            extends EditorHelper<CopernicoPrefsEditor_> {

        CopernicoPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<CopernicoPrefsEditor_> firstTime() {
            return booleanField("firstTime");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> twitterToken() {
            return stringField("twitterToken");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> twitterUsername() {
            return stringField("twitterUsername");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> twitterSession() {
            return stringField("twitterSession");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> subscriptionId() {
            return stringField("subscriptionId");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> userInscription() {
            return stringField("userInscription");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> race() {
            return stringField("race");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> launchInscription() {
            return stringField("launchInscription");
        }

        public StringPrefEditorField<CopernicoPrefsEditor_> filterResults() {
            return stringField("filterResults");
        }
    }
}
