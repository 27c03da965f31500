package com.obsatia.app;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;

/** A fresh backend stand-in for each test, with member M0001 logged in through the app. */
abstract class LoggedInTest {

    protected BackendServer backend;

    @Before
    public void logIn() throws Exception {
        backend = TestBackend.start();
        Screens.setUpPhone();
        Screens.login("M0001", "rahasia");
    }

    @After
    public void stopBackend() {
        com.androidnetworking.AndroidNetworking.cancelAll();
        backend.stop();
    }
}
