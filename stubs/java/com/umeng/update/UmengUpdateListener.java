// Stand-in for the Umeng update SDK (not served): a plain stand-in; no update service is asked, so update() reports "no update" (1).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
