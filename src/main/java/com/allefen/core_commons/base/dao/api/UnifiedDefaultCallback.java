/*
 * Routes both callbacks into onResult. Success sends the result with a null message and type 0,
 * while failure sends a null result with the status message and code.
 */
package com.allefen.core_commons.base.dao.api;

/**
 * Callback that receives success and failure in one method.
 */
public abstract class UnifiedDefaultCallback<T> implements DefaultCallback<T> {

    public abstract void onResult(boolean success, T result, String errorMsg, int errorType);

    @Override
    public void onSuccess(T result) {
        onResult(true, result, null, 0);
    }

    @Override
    public void onFailure(String statusMessage, int statusCode) {
        onResult(false, null, statusMessage, statusCode);
    }
}
