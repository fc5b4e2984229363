/*
 * Posts the real-name form to the server and turns the JSON answer into a success flag and a
 * message for Callback. The returned ID-card state is written to the shared UserInfo before the
 * callback runs, so the callback can already read it.
 */
package cn.m4399.operate.control.accountcenter;

import android.net.Uri;

import org.json.JSONObject;

import cn.m4399.operate.core.SdkManager;
import cn.m4399.recharge.utils.common.ResourceUtils;

public class RealNameController {

    /**
     * Sends the name and ID number to the server's real-name check. On success the ID-card state
     * it answers is stored in the user info first. The callback runs on the main thread.
     */
    public void submit(String name, String idCard, final Callback callback) {
        // Uri.Builder percent-encodes both values, so a Chinese name travels as escaped UTF-8
        // bytes. Passing this non-null body makes request() send a POST.
        String form = new Uri.Builder().appendQueryParameter("name", name)
                .appendQueryParameter("id_card", idCard).build().getEncodedQuery();
        SdkManager.getInstance().request("/realname", form, new SdkManager.ResponseHandler() {
            @Override
            public void onResponse(byte[] answer) {
                JSONObject result = SdkManager.toJson(answer);
                // Either no answer or an answer that is not JSON is reported with the generic
                // network-error string, since there is no server message to show.
                if (result == null) {
                    callback.onResult(false, ResourceUtils.getString("m4399_ope_network_error"));
                    return;
                }
                // Success depends on the JSON code field, not on the HTTP status. A missing code
                // reads as 0 and counts as failure.
                boolean success = result.optInt("code") == 200;
                if (success) {
                    SdkManager.getInstance().getUserInfo().setIdCardState(result.optInt("id_card_state"));
                }
                callback.onResult(success, result.optString("message"));
            }
        });
    }

    public interface Callback {
        void onResult(boolean success, String msg);
    }
}
