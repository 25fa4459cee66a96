package com.oplus.screenrecorder;

import java.security.Permission;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * The host's side of the app's process exits: on a phone, the crash handler's and the exit receiver's
 * System.exit end the app's process. Here that process is the test JVM, shared by every test, so the host
 * refuses the exit (the calling thread ends with a SecurityException) until the test run is over.
 */
public class HostProcessGuard extends RunListener {
    private static volatile boolean runOver;

    @Override
    public void testRunStarted(Description description) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                if (!runOver) {
                    throw new SecurityException("the app's process exit, refused by the test host");
                }
            }
        });
    }

    @Override
    public void testRunFinished(Result result) {
        runOver = true;
    }
}
