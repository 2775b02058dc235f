/*
 * Holds one compile-time switch for React Native debugging, fixed to false.
 */
package com.welveza.usercenter;

public class Config {
  public final static boolean REACT_NATIVE_DEGUG_ON = false;
}
