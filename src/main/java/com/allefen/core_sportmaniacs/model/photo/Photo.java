package com.allefen.core_sportmaniacs.model.photo;

import java.io.Serializable;

/**
 * A photo uploaded by a user to a race (created: seconds since the epoch).
 */
public class Photo implements Serializable {

    private String id;
    private String original;
    private String resize;
    private String created;
    private String user_name;

    public String getId() {
        return id;
    }

    public String getOriginal() {
        return original;
    }

    public String getResize() {
        return resize;
    }

    public String getCreated() {
        return created;
    }

    public String getUser_name() {
        return user_name;
    }
}
