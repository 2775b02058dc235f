/*
 * Forwards analytics events from JavaScript. trackClick records a fixed click event through
 * DataAnalysisManager. trackEvent sends the caller's event id to the Sensors Data SDK, and if no
 * shared instance exists yet it first sets up DataAnalysisManager with init. Both methods parse
 * the extra argument as a JSON object string.
 */
package com.obleren.kit.modules;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.welveza.statistics.DataAnalysisManager;
import com.welveza.statistics.models.SensorDataConfig;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XslRnAnalyticsModule extends ReactContextBaseJavaModule {


    final String SENSORS_DATA_SHARE_CONFIG = "http://sd.analytics.example:8007/api/vtrack/config?project=QA";
    final String SENSORS_DATA_SHARE = "http://sd.analytics.example:8006/sa?project=QA";

    public XslRnAnalyticsModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "XSLRNAnalyticsPlugin";
    }

    @ReactMethod
    public void trackClick(final String eventId, final String eventExtra) {

        JSONObject jsonObject = null;
        try {
            // A string that is not valid JSON is logged, jsonObject stays null, and the event is
            // still passed on with null properties.
            jsonObject = new JSONObject(eventExtra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DataAnalysisManager.getInstance().track("click",jsonObject);
    }

    @ReactMethod
    public void trackEvent(final String eventId,final String eventExtra){

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(eventExtra);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SensorsDataAPI instance = SensorsDataAPI.sharedInstance(this.getReactApplicationContext());
        // With no shared instance yet, init registers the configuration and the lookup runs again;
        // if the instance is still null, the event is dropped without an error.
        if(instance ==null){
            init(this.getReactApplicationContext());
            instance = SensorsDataAPI.sharedInstance(this.getReactApplicationContext());
        }
        if(instance !=null){
            instance.track(eventId,jsonObject);
        }
    }

    public void init(Context context) {

        SensorDataConfig config = new SensorDataConfig();
        config.setDebugMode("debug_off");
        config.setsAShareConfigUrl(SENSORS_DATA_SHARE_CONFIG);
        config.setsAShareUrl(SENSORS_DATA_SHARE);
        // The application context is passed here rather than the React context.
        DataAnalysisManager.getInstance().initConfig(context.getApplicationContext(), config);

        Map<String, Object> superProperties = new HashMap<>();
        superProperties.put("app_name", "rn_android");
        // Builds the value rn_find_no_config; channel_source is built the same way and becomes
        // rn_android.
        superProperties.put("build_type", "rn_" + "find_no_config");
        superProperties.put("channel_source", "rn_" + "android");
        DataAnalysisManager.getInstance().registerSuperProperties(superProperties);
    }
}
