// Stand-in for the Baidu frontia / cloud SDK / push service (not served): a plain stand-in with only the members the app calls; no Baidu service is reached.
package com.baidu.cloudsdk;

public class BaiduException extends Exception {
    public BaiduException(String message) {
        super(message);
    }
}
