package com.welveza.push;

import android.content.Context;

/**
 * The push module's device id: the same UUID as the app-wide com.obleren.base.utils.DeviceUuidFactory.
 */
public class DeviceUuidFactory extends com.obleren.base.utils.DeviceUuidFactory {

    public DeviceUuidFactory(Context context) {
        super(context);
    }
}
