/*
 * Holds the SDK's single entry object and the Config a game passes to it. init() keeps the Config,
 * then hands the application context to ResourceUtils, and the context plus the configured server
 * address to SdkManager, which resets the shared SDK state. Later code reads the orientation back
 * through getConfig(). Config is a fluent builder whose setters return the same instance, so calls
 * can be chained.
 */
package cn.m4399.operate;

import android.content.Context;
import android.content.pm.ActivityInfo;

import cn.m4399.operate.core.SdkManager;
import cn.m4399.recharge.utils.common.ResourceUtils;

/**
 * What a game calls: it sets the SDK up once with init() before it opens any view or dialog.
 */
public class OperateCenter {
    /**
     * Created eagerly, so every caller shares one instance and its mConfig.
     */
    private static final OperateCenter sInstance = new OperateCenter();

    /**
     * Null until init() runs. The same Config object is kept rather than copied here, so a value
     * set on it later still reaches code that reads it afterwards.
     */
    private Config mConfig;

    public static OperateCenter getInstance() {
        return sInstance;
    }

    public void init(Context context, Config config) {
        mConfig = config;
        // Only the application context goes into the statics of ResourceUtils and SdkManager, so
        // they never hold on to the Activity passed in.
        Context appContext = context.getApplicationContext();
        ResourceUtils.init(appContext);
        // Each call replaces the server address and resets the name-auth texts, the user info and
        // the under-age tip flag.
        SdkManager.getInstance().init(appContext, config.getServerAddress());
    }

    public Config getConfig() {
        return mConfig;
    }

    public interface NameAuthSuccessListener {
        /**
         * Receives the ID-card state stored in SdkManager's UserInfo after a successful submit,
         * comparable with UserInfo's ID_CARD_ constants.
         */
        void onAuthSuccess(int idCardState);
    }

    public static class Config {
        /**
         * Portrait unless setOrientation is called.
         */
        private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        /**
         * Null until set. request() appends paths such as "/captcha" directly to it.
         */
        private String serverAddress;

        /**
         * One of ActivityInfo's SCREEN_ORIENTATION_ values, the orientation the game runs in.
         */
        public Config setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public int getOrientation() {
            return orientation;
        }

        /**
         * Where the SDK's server is, such as "http://127.0.0.1:8080".
         */
        public Config setServerAddress(String serverAddress) {
            this.serverAddress = serverAddress;
            return this;
        }

        public String getServerAddress() {
            return serverAddress;
        }
    }
}
