/*
 * Gives typed access to the Sportmaniacs preferences file through the androidannotations helpers.
 * The outer class reads each key with its default value, and edit returns an editor whose methods
 * write the same keys and chain. Reader and editor repeat the key strings, so adding or renaming a
 * key needs both a reader method and an editor method.
 */
package com.allefen.core_sportmaniacs.datastore.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.allefen.core_commons.base.utils.PreferenceUtils;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public class SportmaniacsPrefs_
        extends SharedPreferencesHelper {

    public SportmaniacsPrefs_(Context context) {
        // The preferences file is obtained through PreferenceUtils under the name
        // SportmaniacsPrefs.
        super(PreferenceUtils.getSharedPreferences(context, "SportmaniacsPrefs"));
    }

    public SportmaniacsPrefsEditor_ edit() {
        // Each call builds a new editor over the same SharedPreferences. Its chained changes are
        // stored only when apply is called on it.
        return new SportmaniacsPrefsEditor_(getSharedPreferences());
    }

    public StringPrefField askedForRunner() {
        // Defaults to "[]", so before anything is saved the value reads as an empty JSON array
        // instead of an empty string.
        return stringField("askedForRunner", "[]");
    }

    public StringPrefField actionBindingSelected() {
        return stringField("actionBindingSelected", "");
    }

    public StringPrefField userId() {
        return stringField("userId", "");
    }

    public StringPrefField user() {
        return stringField("user", "");
    }

    public BooleanPrefField askedForLeads() {
        // Reads false until an editor stores true.
        return booleanField("askedForLeads", false);
    }

    public static final class SportmaniacsPrefsEditor_
            extends EditorHelper<SportmaniacsPrefsEditor_> {

        /**
         * The constructor is package-private, so editors come only from edit and always wrap this
         * file's preferences.
         */
        SportmaniacsPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<SportmaniacsPrefsEditor_> askedForRunner() {
            return stringField("askedForRunner");
        }

        public StringPrefEditorField<SportmaniacsPrefsEditor_> actionBindingSelected() {
            return stringField("actionBindingSelected");
        }

        public StringPrefEditorField<SportmaniacsPrefsEditor_> userId() {
            return stringField("userId");
        }

        public StringPrefEditorField<SportmaniacsPrefsEditor_> user() {
            return stringField("user");
        }

        public BooleanPrefEditorField<SportmaniacsPrefsEditor_> askedForLeads() {
            return booleanField("askedForLeads");
        }
    }
}
