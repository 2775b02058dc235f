package com.Drarorel;

import org.robolectric.annotation.GraphicsMode;

/** LaunchScreen without native graphics: texts only, no screenshot. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LaunchScreenLegacy extends LaunchScreen {
    @Override
    protected boolean nativeGraphics() { return false; }
}
