/*
 * Application entry point that hands Tinker the delegate class name and the loader class to run at
 * startup.
 */
package com.obleren.epocket.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class EPocketApplication extends TinkerApplication {

    public EPocketApplication() {
        super(7,
                "com.obleren.epocket.app.EPocketApplicationDelegate",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
