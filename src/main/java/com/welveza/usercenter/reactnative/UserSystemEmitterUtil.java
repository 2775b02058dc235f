/*
 * Sends a list of captured file paths to JavaScript as a "notifyCaptureComplete" event carrying a
 * string array.
 */
package com.welveza.usercenter.reactnative;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import java.util.List;

public class UserSystemEmitterUtil {
    public static void notifyCaptureComplete(ReactContext reactContext, List<String> files){
        // A null context skips the event silently; files itself must be non-null or the loop
        // throws.
        if(null != reactContext){
            WritableNativeArray arrays = new WritableNativeArray();
            for (String path: files
                 ) {
                arrays.pushString(path);
            }
            // Emitted through the app event emitter, so JavaScript listeners subscribe by this
            // event name.
            reactContext
                    .getJSModule(RCTNativeAppEventEmitter.class)
                    .emit("notifyCaptureComplete", arrays);
        }
    }
}
