/*
 * Fetches the real-name dialog texts as a JSON object, swaps a new NameAuthConfig into SdkManager,
 * then passes the raw JSON to Callback. A missing or malformed answer calls onFailure and leaves
 * the previous config in place.
 */
package cn.m4399.operate.core;

import android.content.Context;

import org.json.JSONObject;

import cn.m4399.operate.model.NameAuthConfig;

/**
 * Loads the real-name texts from the SDK's server into SdkManager's NameAuthConfig.
 */
public class ConfigLoader {

    /**
     * The context is not kept; everything goes through SdkManager's singleton.
     */
    public ConfigLoader(Context context) {
    }

    /**
     * Each call asks the server anew; nothing is cached, so force changes nothing yet.
     */
    public void load(boolean force, final Callback callback) {
        SdkManager.getInstance().request("/config/name_auth", null, new SdkManager.ResponseHandler() {
            @Override
            public void onResponse(byte[] answer) {
                JSONObject configJson = SdkManager.toJson(answer);
                if (configJson == null) {
                    callback.onFailure();
                    return;
                }
                // The config is replaced before onSuccess, so the callback already sees the new
                // texts through SdkManager.
                SdkManager.getInstance().setNameAuthConfig(new NameAuthConfig(configJson));
                callback.onSuccess(configJson);
            }
        });
    }

    public interface Callback {
        void onSuccess(JSONObject configJson);

        void onFailure();
    }
}
