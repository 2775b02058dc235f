/*
 * A Java binding to the native "speex" library, loaded once when the class is first used. A load
 * failure is only logged, so the native methods would then fail when called. init opens the codec
 * at compression 8 and swallows any exception.
 */
package com.welveza.audio;

import android.util.Log;

public class Speex {
    private static final String TAG = "Speex";
    private static final int DEFAULT_COMPRESSION = 8;

    static {
        try {
            System.loadLibrary("speex");
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }

    }

    public Speex() {
    }

    public void init() {
        try {
            load();
            open(DEFAULT_COMPRESSION);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public native int encode(short[] lin, int offset, byte[] encoded, int size);

    public native int decode(byte[] encoded, short[] lin, int size);

    /**
     * @param compression 压缩率
     */
    public native int open(int compression);

    /**
     * 输出分frame大小
     */
    public native int getFrameSize();

    public native void close();

    private void load() {

    }
}
