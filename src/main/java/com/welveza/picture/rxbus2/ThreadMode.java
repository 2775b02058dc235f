/*
 * Lists the threads an event handler can be run on.
 */
package com.welveza.picture.rxbus2;

public enum ThreadMode {
    /**
     * 执行线程与post事件的线程一致
     */
    CURRENT_THREAD,
    /**
     * 在主线程中执行
     */
    MAIN,
    /**
     * 将会新开启一个线程来执行
     */
    NEW_THREAD
}
