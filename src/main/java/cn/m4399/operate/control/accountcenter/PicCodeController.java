/*
 * Fetches the captcha image with a GET to the server and decodes it into a Bitmap. The result goes
 * to Callback, either with the bitmap or with a localized failure message.
 */
package cn.m4399.operate.control.accountcenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.m4399.operate.core.SdkManager;
import cn.m4399.recharge.utils.common.ResourceUtils;

public class PicCodeController {

    /**
     * Fetches a new captcha image from the server; the callback runs on the main thread.
     */
    public void load(final Callback callback) {
        SdkManager.getInstance().request("/captcha", null, new SdkManager.ResponseHandler() {
            @Override
            public void onResponse(byte[] answer) {
                // A missing answer (network error or non-200 status) and bytes BitmapFactory
                // cannot decode both end as a null bitmap, so one failure branch covers them.
                Bitmap bitmap = answer == null ? null : BitmapFactory.decodeByteArray(answer, 0, answer.length);
                if (bitmap == null) {
                    callback.onResult(false, null, ResourceUtils.getString("m4399_ope_pic_code_load_failed"));
                } else {
                    callback.onResult(true, bitmap, null);
                }
            }
        });
    }

    public interface Callback {
        void onResult(boolean success, Bitmap bitmap, String message);
    }
}
