package com.allefen.core_commons.base.dao.api;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Asynchronous REST access to one Loopback model: every result arrives through a {@link DefaultCallback}.
 *
 * @param <T> type of the model
 */
public interface GenericApiDaoAsync<T> {

    void delete(String id, DefaultCallback callback);

    void get(String id, DefaultCallback<T> callback);

    void get(DefaultCallback<ArrayList<T>> callback);

    void find(String filter, DefaultCallback<ArrayList<T>> callback);

    void patch(T t, DefaultCallback<T> callback);

    void patch(String id, T t, DefaultCallback<T> callback);

    void count(DefaultCallback<Integer> callback);

    void post(T t, DefaultCallback<T> callback);

    void put(String id, T t, DefaultCallback<T> callback);

    void get(String id, String parentId, DefaultCallback<T> callback);

    void getBitmap(String url, DefaultCallback<Bitmap> callback);
}
