package com.allefen.core_commons;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Callback that records its outcome, for waiting on asynchronous calls in tests.
 */
public class AwaitCallback<T> implements DefaultCallback<T> {

    /**
     * Counted down by whichever callback arrives first. A later one still overwrites fields but
     * doesn't change the count.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    public volatile boolean success;
    public volatile T result;
    public volatile String message;
    public volatile int code;

    @Override
    public void onSuccess(T result) {
        this.success = true;
        this.result = result;
        done.countDown();
    }

    @Override
    public void onFailure(String statusMessage, int statusCode) {
        this.message = statusMessage;
        this.code = statusCode;
        done.countDown();
    }

    /** Waits for the outcome; fails when none arrives in 10 s. */
    public AwaitCallback<T> await() throws InterruptedException {
        // A timeout throws AssertionError, so a missing answer fails the test instead of hanging
        // it.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("no callback");
        }
        return this;
    }
}
