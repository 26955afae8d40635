/*
 * Receives an async result, or on failure a message and status code.
 */
package com.allefen.core_commons.base.dao.api;

public interface DefaultCallback<T> {

    void onSuccess(T result);

    void onFailure(String statusMessage, int statusCode);
}
