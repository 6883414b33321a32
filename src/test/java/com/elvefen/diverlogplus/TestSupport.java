package com.elvefen.diverlogplus;

import stubserver.StubServer;

/**
 * Starts the stand-in server once per test run, at the address the build hands the app
 * (system property diverlog.server, set by surefire from stub.port).
 */
public final class TestSupport {

    private static StubServer server;

    private TestSupport() {
    }

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(StubServer.portFromSetting());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }
}
