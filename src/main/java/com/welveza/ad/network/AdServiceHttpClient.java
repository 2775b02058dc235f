package com.welveza.ad.network;

import android.content.Context;

import com.obleren.base.utils.PropertyUtils;
import com.welveza.ad.network.service.AdSystemService;

/**
 * One AdSystemService on url.ad, built on first use.
 */
public class AdServiceHttpClient {

    private static volatile AdSystemService adService;

    /**
     * The context matters only on the first call; its application context is kept.
     */
    public static AdSystemService getAdService(Context context) {
        if (adService == null) {
            synchronized (AdServiceHttpClient.class) {
                if (adService == null) {
                    adService = ServiceGenerator.createRxService(context.getApplicationContext(),
                            AdSystemService.class, PropertyUtils.getAdUrl());
                }
            }
        }
        return adService;
    }
}
