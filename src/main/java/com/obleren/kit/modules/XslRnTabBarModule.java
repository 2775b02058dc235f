/*
 * Relays two JavaScript calls to the native tab bar as in-process local broadcasts: one sets a
 * badge number on a tab index, the other shows or hides the bar. The public ACTION_ and KEY_
 * constants let a receiver match these actions and read their extras.
 */
package com.obleren.kit.modules;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class XslRnTabBarModule extends ReactContextBaseJavaModule {
  public final static String ACTION_TOGGLE_BADGE = "xsl.rn.kit.XslRnTabBarModule.toggleBadge";
  public final static String ACTION_TOGGLE_TAB_BAR = "xsl.rn.kit.XslRnTabBarModule.toggleTabBar";
  public final static String KEY_ITEM_INDEX = "itemIndex";
  public final static String KEY_NUMBER = "number";
  public final static String KEY_SHOULD_SHOW = "shouldShow";

  public XslRnTabBarModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "XSLRNTabBarPlugin";
  }

  /**
   * Does nothing when no activity is current; the broadcast manager comes from the application
   * context.
   */
  @ReactMethod
  public void toggleBadge(int index, int number) {
    Activity activity = getCurrentActivity();
    if (activity != null) {
      Intent intent = new Intent(ACTION_TOGGLE_BADGE);
      intent.putExtra(KEY_ITEM_INDEX, index);
      intent.putExtra(KEY_NUMBER, number);
      LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
    }
  }

  /**
   * shouldShow travels as a boolean extra under KEY_SHOULD_SHOW.
   */
  @ReactMethod
  public void toggleTabBar(boolean shouldShow) {
    Activity activity = getCurrentActivity();
    if (activity != null) {
      Intent intent = new Intent(ACTION_TOGGLE_TAB_BAR);
      intent.putExtra(KEY_SHOULD_SHOW, shouldShow);
      LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);
    }
  }
}
