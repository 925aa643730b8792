/*
 * Sends each recorded game event to AppsFlyer under the given id, with a one-entry map keyed by
 * the event name. recordEvent2 takes the value from optional JSON params and falls back to 1. Both
 * entry points always return 0.
 */
package com.alsalin.riversdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.alsalin.sdkbase.AbstractRecordEventFuncImpl;
import com.alsalin.sdkbase.SDKType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forwards game events to AppsFlyer as event id plus a single key with one value.
 */
public class RiverRecorder extends AbstractRecordEventFuncImpl {

    private Activity activity;
    
    public RiverRecorder(Activity activity, Intent intent) {
        this.activity = activity;
    }
    
    @Override
    public int recordEvent(String eventId, String param) {
        return recordEvent2(eventId, param, null);
    }

    @Override
    public int recordEvent2(String id, String name, String params) {
        // With name "coins" and no params it records {coins: 1}; with {"type":"gold"} it records
        // {coins: "gold"}. "value" wins over "type" when both exist. Unparsable params, or params
        // with neither key, give 1.
        if (TextUtils.isEmpty(params)) {
            record(id, getParam(name));
        } else {
            JSONObject json = parseJSON(params);
            Object value = get(json, new String[]{"value", "type"}, 1);
            record(id, getParam(name, value));
        }
        
        return 0;
    }

    private static Map<String, Object> getParam(String key) {
        return getParam(key, 1);
    }

    private static Map<String, Object> getParam(String key, Object value) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(key, value);
        return params;
    }

    private void record(String key, Map<String, Object> params) {
        AppsFlyerLib.getInstance().trackEvent(activity, key, params);
    }

    private static JSONObject parseJSON(String params) {
        try {
            return new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Returns the raw value of the first key that is present. The cast is unchecked, so T only
     * reflects what the caller expects.
     */
    private static <T> T get(JSONObject json, String[] keys, T defaultValue) {
        for (String key : keys) {
            try {
                if (json.has(key)) {
                    return (T) json.get(key);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    @Override
    public int sdkType() {
        return SDKType.GAME37;
    }

    @Override
    public String sdkName() {
        return "river";
    }
}
