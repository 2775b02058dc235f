package com.Drarorel;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import localserver.LocalServer;

/**
 * Starts the program on a plain JVM: the local replacement server first, then the app under
 * Robolectric (its Android host) from its launcher activity, or from -Dstart.activity=CLASS.
 */
public class StartApp {
    public static void main(String[] args) throws Exception {
        String mode = args.length > 0 ? args[0] : "auto";   // auto | native | legacy
        boolean nativeRuntime = mode.equals("native") || (!mode.equals("legacy") && NativeRuntime.available());
        System.out.println("robolectric native runtime for " + NativeRuntime.platform() + ": "
                + NativeRuntime.available() + "; graphics: " + (nativeRuntime ? "native (+ screenshot)" : "legacy (no screenshot)"));
        LocalServer server = LocalServer.start(null);
        Result r = new JUnitCore().run(nativeRuntime ? LaunchScreen.class : LaunchScreenLegacy.class);
        for (Failure f : r.getFailures()) {
            System.err.println("FAILED: " + f.getTestHeader());
            System.err.println(f.getTrace());
        }
        server.stop();
        System.out.println(r.wasSuccessful() ? "app started OK" : "app start FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
