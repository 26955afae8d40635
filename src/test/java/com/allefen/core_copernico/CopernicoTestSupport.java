/*
 * Builds the Copernico services with DefaultServiceFactory against StubServer's URLs and turns
 * their asynchronous callbacks into plain results that tests can assert on. The call method hands
 * a DefaultCallback to the service. waitFor then idles Robolectric's main looper until that
 * callback has fired, or fails after ten seconds. serverDown rewrites a static base URL in
 * Constants to a port where nothing listens.
 */
package com.allefen.core_copernico;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.core_copernico.util.Constants;
import com.allefen.stubserver.CopernicoApi;
import com.allefen.stubserver.StubServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The Copernico module as the app builds it (DefaultServiceFactory), pointed at the stand-in server,
 * and waits for its callbacks.
 */
public final class CopernicoTestSupport {

    public static final String RACE = "valencia-10k";

    private CopernicoTestSupport() {
    }

    public static DefaultServiceFactory factory() {
        StubServer server = StubServer.get();
        // The three URLs come from the same server: its COPERNICO path, its socket URL and its
        // VIRTUAL path.
        return new DefaultServiceFactory(RuntimeEnvironment.getApplication(), server.url(StubServer.COPERNICO),
                server.socketUrl(), server.url(StubServer.VIRTUAL), false);
    }

    public static CopernicoApi copernico() {
        return CopernicoApi.get();
    }

    /** Points the module at a port where nothing listens (the server is down / no network). */
    public static void serverDown() {
        Constants.BASEURL.BASE = StubServer.downUrl() + StubServer.COPERNICO;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is checked before each idle, so a condition that never holds fails with the
        // given description after about ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Idling runs the work posted to the main looper; the short sleep gives background
            // threads time to deliver.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Calls the service and waits for its callback. */
    public static <T> Result<T> call(Consumer<DefaultCallback<T>> call) {
        AtomicReference<Result<T>> result = new AtomicReference<>();
        call.accept(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T data) {
                // compareAndSet keeps only the first outcome, so a callback that fires twice
                // cannot replace the result the test reads.
                result.compareAndSet(null, new Result<>(true, data, null, 0));
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                result.compareAndSet(null, new Result<>(false, null, statusMessage, statusCode));
            }
        });
        waitFor("a callback", () -> result.get() != null);
        return result.get();
    }

    /**
     * On success, message is null and code is 0; on failure, data is null.
     */
    public static final class Result<T> {
        public final boolean success;
        public final T data;
        public final String message;
        public final int code;

        Result(boolean success, T data, String message, int code) {
            this.success = success;
            this.data = data;
            this.message = message;
            this.code = code;
        }
    }
}
