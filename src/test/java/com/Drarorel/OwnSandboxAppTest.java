package com.Drarorel;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import localserver.LocalServer;

/**
 * Base of the tests whose class has shadows of its own: Robolectric builds such a class in a sandbox of
 * its own, where AppTest's server would be a second one on the same ports. The app uses the server already
 * running in the JVM, or one run for this class only (this hides AppTest's, which stays null here).
 */
public abstract class OwnSandboxAppTest extends AppTest {
    private static LocalServer ownServer;

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            ownServer = LocalServer.start(null);
        } catch (java.io.IOException alreadyRunning) {
            ownServer = null;
        }
    }

    @AfterClass
    public static void stopServer() {
        if (ownServer != null) {
            ownServer.stop();
        }
    }
}
