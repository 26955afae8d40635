/*
 * Builds the virtual-race service factory on top of a copernico DefaultServiceFactory, with every
 * address taken from the shared StubServer instance.
 */
package com.allefen.core_virtual;

import android.app.Application;

import com.allefen.core_copernico.ioc.DefaultServiceFactory;
import com.allefen.core_virtual.ioc.CVServiceFactory;
import com.allefen.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;

/**
 * The module as the app builds it, pointed at the stand-in server (CopernicoTestSupport waits for its callbacks).
 */
public final class CVTestSupport {

    public static final String APP_ID = "allefen";

    private CVTestSupport() {
    }

    public static CVServiceFactory factory() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.get();
        // The copernico factory gets the COPERNICO URL, the socket URL and the VIRTUAL URL, plus a
        // false flag.
        DefaultServiceFactory copernico = new DefaultServiceFactory(app, server.url(StubServer.COPERNICO),
                server.socketUrl(), server.url(StubServer.VIRTUAL), false);
        // The virtual factory adds the INSCRIPTIONS and CV_RACES URLs and wraps the copernico
        // factory, so both modules talk to the same server.
        return new CVServiceFactory(app, server.url(StubServer.INSCRIPTIONS), server.url(StubServer.CV_RACES), copernico);
    }
}
