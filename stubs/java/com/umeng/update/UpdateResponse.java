// Stand-in for the Umeng update SDK (not served): a plain stand-in; no update service is asked, so update() reports "no update" (1).
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String version;
    public String updateLog;
}
