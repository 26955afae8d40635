/*
 * Carries the login body: email and password plus the device's platform, token, id and the app.
 * With no getters, its fields are read only by serialization, so device_id keeps its snake_case
 * name.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class Credentials {

    private String email;
    private String password;
    private String platform;
    private String token;
    private String device_id;
    private String app;

    public Credentials(String email, String password, String platform, String token, String device_id, String app) {
        this.email = email;
        this.password = password;
        this.platform = platform;
        this.token = token;
        this.device_id = device_id;
        this.app = app;
    }
}
