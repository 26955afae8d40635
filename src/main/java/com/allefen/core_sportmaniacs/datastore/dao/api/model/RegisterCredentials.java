package com.allefen.core_sportmaniacs.datastore.dao.api.model;

import java.util.LinkedHashMap;

/**
 * Sign-up body: the account fields plus any lead field the form adds by name.
 */
public class RegisterCredentials extends LinkedHashMap<String, String> {

    public RegisterCredentials(String app, String email, String password, String name, String surname, int newsletter) {
        put("app", app);
        put("email", email);
        put("password", password);
        put("name", name);
        put("surname", surname);
        put("newsletter", String.valueOf(newsletter));
    }
}
