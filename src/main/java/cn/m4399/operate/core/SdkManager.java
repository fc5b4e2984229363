/*
 * Keeps the SDK-wide state that controllers and dialogs share: app context, server address,
 * real-name texts, the user's ID-card state and a one-shot under-age tip flag. request() is the
 * single network path. It opens an HttpURLConnection on a new named thread and collects the body
 * only for a 200 status. The bytes, or null, go back to the handler on the main looper, where
 * toJson() turns them into a JSONObject or null. Callers thus never block the main thread, and an
 * IOException still yields one callback with null.
 */
package cn.m4399.operate.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import cn.m4399.operate.model.NameAuthConfig;
import cn.m4399.operate.model.UserInfo;
import cn.m4399.recharge.utils.common.Logger;

/**
 * The SDK's state, set afresh by OperateCenter.init(), and its way to the SDK's server.
 */
public class SdkManager {
    /**
     * Every request thread gets this name, which is how TestSdk finds and joins them.
     */
    public static final String REQUEST_THREAD = "m4399-request";
    private static final SdkManager sInstance = new SdkManager();

    private Context mAppContext;
    private String mServerAddress;
    private NameAuthConfig mNameAuthConfig;
    /**
     * Replaced by a fresh UserInfo on each init(), so the ID-card state starts at ID_CARD_NONE
     * again.
     */
    private UserInfo mUserInfo;
    // On until the first under-age tip is shown.
    private boolean mUnderAgeTipEnabled;

    public static SdkManager getInstance() {
        return sInstance;
    }

    public void init(Context appContext, String serverAddress) {
        mAppContext = appContext;
        mServerAddress = serverAddress;
        // Empty texts until ConfigLoader loads them.
        mNameAuthConfig = new NameAuthConfig(new JSONObject());
        mUserInfo = new UserInfo();
        mUnderAgeTipEnabled = true;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public NameAuthConfig getNameAuthConfig() {
        return mNameAuthConfig;
    }

    public void setNameAuthConfig(NameAuthConfig nameAuthConfig) {
        mNameAuthConfig = nameAuthConfig;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public boolean isUnderAgeTipEnabled() {
        return mUnderAgeTipEnabled;
    }

    public void setUnderAgeTipEnabled(boolean underAgeTipEnabled) {
        mUnderAgeTipEnabled = underAgeTipEnabled;
    }

    /**
     * Asks the server for path off the main thread, with a GET, or a POST of the form-encoded body
     * when it is not null. The handler gets the answer on the main thread, or null when none came.
     */
    public void request(final String path, final String body, final ResponseHandler handler) {
        // A new thread per request with no pool or queue, so concurrent requests can finish in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] answer = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(mServerAddress + path).openConnection();
                    // Allows 10 s each for connecting and for reading. A timeout throws
                    // SocketTimeoutException, an IOException, so it ends in the null answer.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (body != null) {
                        // setDoOutput makes HttpURLConnection use POST instead of GET. The body
                        // must be written before getResponseCode(), which sends the request.
                        connection.setDoOutput(true);
                        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    // Any other status, including other 2xx codes, leaves answer null, so handlers
                    // see a server error and a lost connection alike.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        answer = readAll(connection.getInputStream());
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    Logger.i("Request " + path + " failed: " + e);
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final byte[] result = answer;
                // Posting to the main looper lets handlers touch views and show toasts directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResponse(result);
                    }
                });
            }
        }, REQUEST_THREAD).start();
    }

    /**
     * Reads 4096-byte chunks until read() returns -1. For example, a 10000-byte body needs at
     * least three reads that return data.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * The answer as JSON, or null when there is none or it is no JSON object.
     */
    public static JSONObject toJson(byte[] answer) {
        if (answer == null)
            return null;
        try {
            // Decoded as UTF-8. A JSON array or plain text throws JSONException and yields null,
            // the same as no answer.
            return new JSONObject(new String(answer, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }

    public interface ResponseHandler {
        /**
         * answer is null when the request failed or the status was not 200.
         */
        void onResponse(byte[] answer);
    }
}
