package com.allefen.core_virtual;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The module as the app builds it, pointed at the stand-in server, and waits for its callbacks.
 */
public final class CVTestSupport {

    public static final String APP_ID = "allefen";

    private CVTestSupport() {
    }

    public static CVServiceFactory factory() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        DefaultServiceFactory copernico = new DefaultServiceFactory(app, server.url(StubServer.COPERNICO),
                server.socketUrl(), server.url(StubServer.VIRTUAL), false);
        return new CVServiceFactory(app, server.url(StubServer.INSCRIPTIONS), server.url(StubServer.CV_RACES), copernico);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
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
                result.set(new Result<>(true, data, 0));
            }

            @Override
            public void onFailure(String statusMessage, int statusCode) {
                result.set(new Result<>(false, null, statusCode));
            }
        });
        waitFor("a callback", () -> result.get() != null);
        return result.get();
    }

    public static final class Result<T> {
        public final boolean success;
        public final T data;
        public final int code;

        Result(boolean success, T data, int code) {
            this.success = success;
            this.data = data;
            this.code = code;
        }
    }
}
