/*
 * A VideoView that plays a raw resource in a loop and always fills the size its parent offers.
 * prepareVideo sets the source and the looping, and start must still be called afterwards.
 */
package com.obleren.epocket.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 引导页的视频：播放 res/raw 里的视频，循环播放，并铺满控件。
 */
public class SplashVideoView extends VideoView {

    public SplashVideoView(Context context) {
        super(context);
    }

    public SplashVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SplashVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置要播放的 raw 资源视频（循环），调用 start() 开始播放
     */
    public void prepareVideo(int rawId) {
        // Builds an android.resource URI from the package name and the numeric resource id.
        setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + rawId));
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping is set here because the MediaPlayer is only handed over once preparation
                // ends.
                mp.setLooping(true);
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 铺满父容器给的空间，不按视频比例缩小
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        // Under an UNSPECIFIED spec getDefaultSize falls back to the 0 passed in, so that
        // dimension comes out 0.
        setMeasuredDimension(width, height);
    }
}
