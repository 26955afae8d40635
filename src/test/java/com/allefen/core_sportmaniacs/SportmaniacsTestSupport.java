/*
 * Builds the module's service factory against the server held by StubServer and turns its
 * asynchronous callbacks into a blocking call for tests. factory() makes a new
 * DefaultServiceFactory on each call. call() hands the service a callback, blocks on a latch until
 * either outcome arrives and returns a Result that holds only the fields that outcome set.
 */
package com.allefen.core_sportmaniacs;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.ioc.CSServiceFactory;
import com.allefen.core_sportmaniacs.ioc.DefaultServiceFactory;
import com.allefen.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * The module as the app builds it, pointed at the stand-in server, and a wait for its callbacks.
 */
public final class SportmaniacsTestSupport {

    /** the race and event of sm_races.json */
    public static final String RACE = "valencia-half-2025";
    public static final String EVENT = "2021";
    public static final String LANG = "en";

    private SportmaniacsTestSupport() {
    }

    public static CSServiceFactory factory() {
        Application app = RuntimeEnvironment.getApplication();
        // The base URL is the SPORTMANIACS address of the shared StubServer instance.
        return new DefaultServiceFactory(app, "test", StubServer.get().url(StubServer.SPORTMANIACS));
    }

    /** Calls the service and waits for its callback (10 s at most). */
    public static <T> Result<T> call(Consumer<DefaultCallback<T>> call) {
        Result<T> result = new Result<>();
        // A count of one: whichever callback runs first releases the wait.
        CountDownLatch done = new CountDownLatch(1);
        call.accept(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // success stays false on the failure path, so callers check it rather than data,
                // which is then left null.
                result.success = true;
                result.data = data;
                done.countDown();
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                result.message = statusMessage;
                result.code = statusCode;
                done.countDown();
            }
        });
        try {
            // If neither callback fires within 10 seconds, the assertion fails the test instead of
            // leaving it hanging.
            assertTrue("timed out waiting for the callback", done.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            // The interruption is rethrown unchecked, so call() needs no throws clause.
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * Written on the callback thread and read after await returns. The latch makes the writes made
     * before countDown visible to the reader.
     */
    public static final class Result<T> {
        public boolean success;
        public T data;
        public String message;
        public int code;
    }
}
