/*
 * Holds the parsed error body of a failed API call; only its status code and message can be read
 * from it.
 */
package com.allefen.core_commons.base.model;

/**
 * Error body of a Loopback API: {"error":{"statusCode":404,"name":"Error","message":"..."}}.
 */
public class LoopbackException {

    private Error error;

    public Error getError() {
        return error;
    }

    public static class Error {
        private int statusCode;
        private String message;

        public int getStatusCode() {
            return statusCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
