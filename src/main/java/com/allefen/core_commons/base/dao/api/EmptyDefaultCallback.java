package com.allefen.core_commons.base.dao.api;

/**
 * Callback whose results are ignored unless a method is overridden.
 */
public class EmptyDefaultCallback<T> implements DefaultCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onFailure(String statusMessage, int statusCode) {
    }
}
