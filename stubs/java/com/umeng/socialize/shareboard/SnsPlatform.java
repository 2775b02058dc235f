// Stand-in for the Umeng share SDK 6.x (not served): a plain stand-in with only the members the app calls.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mKeyword;
    public String mShowWord;
    public SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        mKeyword = platform.name();
        mShowWord = platform.getShowWord();
    }
}
