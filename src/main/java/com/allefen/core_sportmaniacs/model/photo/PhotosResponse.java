/*
 * Wraps a photo result with a status string.
 */
package com.allefen.core_sportmaniacs.model.photo;

import java.io.Serializable;

public class PhotosResponse implements Serializable {

    private String status;
    private Photos data;

    /**
     * True only when status is exactly "ok"; null gives false.
     */
    public boolean isOk() {
        return "ok".equals(status);
    }

    public Photos getData() {
        return data;
    }
}
