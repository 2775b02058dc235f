/*
 * Gives JavaScript the three user headers it attaches to its HTTP requests.
 */
package com.obleren.kit.modules;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.obleren.base.utils.UserCenterUtil;

public class XslRnHttpHeaderModule extends ReactContextBaseJavaModule {

  private ReactApplicationContext reactContext;

  private static final String NAME = "XSLRNHttpHeaderPlugin";

  public XslRnHttpHeaderModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @ReactMethod
  public void getHeaders(Promise promise) {
    // Values are read from UserCenterUtil on each call, so a call made after login or logout
    // returns the current token and not a cached one.
    WritableMap headers = Arguments.createMap();
    headers.putString("X-Security-Id", UserCenterUtil.getSecurityId(reactContext));
    headers.putString("X-User-Token", UserCenterUtil.getUserToken(reactContext));
    headers.putString("X-User-Agent", UserCenterUtil.getUserAgent(reactContext));
    // JavaScript receives a plain object keyed by the header names, ready to merge into request
    // headers.
    promise.resolve(headers);
  }

  @Override
  public String getName() {
    return NAME;
  }
}
