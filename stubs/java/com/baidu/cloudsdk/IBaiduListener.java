// Stand-in for the Baidu frontia / cloud SDK / push service (not served): a plain stand-in with only the members the app calls; no Baidu service is reached.
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IBaiduListener {
    void onComplete(JSONObject data);

    void onComplete(JSONArray data);

    void onComplete();

    void onCancel();

    void onError(BaiduException e);
}
