package com.allefen.core_commons.base.repository;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repository that joins equal calls running at the same time: only the first one does the work and
 * its result is delivered to every caller that asked for the same thing meanwhile.
 */
public abstract class ConcurrentRepository {

    private final Map<String, List<DefaultCallback>> pendingCalls = new HashMap<>();

    /**
     * Enqueues a call identified by its method name and parameters.
     *
     * @return the callback the work must report to when this is the first such call; null when an
     * equal call is already running (the given callback then receives that call's result).
     */
    protected <T> DefaultCallback<T> enqueueCall(DefaultCallback<T> callback, String method, Object... params) {
        StringBuilder key = new StringBuilder(method);
        for (Object param : params) {
            key.append('|').append(param);
        }
        final String callKey = key.toString();
        synchronized (pendingCalls) {
            List<DefaultCallback> callbacks = pendingCalls.get(callKey);
            if (callbacks != null) {
                callbacks.add(callback);
                return null;
            }
            callbacks = new ArrayList<>();
            callbacks.add(callback);
            pendingCalls.put(callKey, callbacks);
        }
        return new DefaultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                for (DefaultCallback c : dequeue(callKey)) {
                    if (c != null) {
                        c.onSuccess(result);
                    }
                }
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                for (DefaultCallback c : dequeue(callKey)) {
                    if (c != null) {
                        c.onFailure(statusMessage, statusCode);
                    }
                }
            }
        };
    }

    private List<DefaultCallback> dequeue(String callKey) {
        synchronized (pendingCalls) {
            List<DefaultCallback> callbacks = pendingCalls.remove(callKey);
            return callbacks != null ? callbacks : new ArrayList<>();
        }
    }
}
