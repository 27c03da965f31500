package com.obsatia.app;

import backend.BackendServer;

/** Starts the backend stand-in and points the app at it. */
final class TestBackend {

    private TestBackend() {
    }

    static BackendServer start() throws Exception {
        BackendServer backend = BackendServer.start();
        System.setProperty("app.server", backend.url());
        return backend;
    }
}
