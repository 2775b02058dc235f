/*
 * Resolves a color resource id to its color int through the application context, so no caller
 * Context is needed.
 */
package com.obleren.epocket.utils;

import android.support.v4.content.ContextCompat;

import com.obleren.epocket.app.EPocketApplicationDelegate;

public class ColorUtil {

    public static  int getColor(int id){
        return  ContextCompat.getColor(EPocketApplicationDelegate.getInstance(), id);
    }
}
