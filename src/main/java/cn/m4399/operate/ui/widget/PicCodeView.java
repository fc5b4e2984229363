/*
 * Displays an image verification code, with a loading indicator in its place while the image is
 * fetched. loadPicCode switches to loading, asks the given controller for a bitmap, and on the
 * callback either shows the image or shows the failure message.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.m4399.operate.control.accountcenter.PicCodeController;
import cn.m4399.operate.utils.ToastUtils;
import cn.m4399.recharge.utils.common.ResourceUtils;

/**
 * 图片验证码
 */
public class PicCodeView extends RelativeLayout {

    private ProgressBar mProgressBar;
    private ImageView picCodeImage;

    public PicCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View v = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("m4399_ope_pic_code_loading"), this);
        mProgressBar = v.findViewById(ResourceUtils.getViewId("phone_bind_loading"));
        picCodeImage = v.findViewById(ResourceUtils.getViewId("phone_bind_pic_code_img"));
    }

    // 显示loading
    public void showLoading() {
        // The view is disabled while loading, so clicks on it are not performed until hideLoading
        // or showPicCode enables it.
        this.setEnabled(false);
        mProgressBar.setVisibility(VISIBLE);
        picCodeImage.setVisibility(GONE);
    }

    // 隐藏loading
    public void hideLoading() {
        this.setEnabled(true);
        // Only hides the progress bar. The image stays hidden until showPicCode, so after a failed
        // load the area is blank.
        mProgressBar.setVisibility(GONE);
    }

    // 显示图片验证码
    public void showPicCode(Bitmap picBitmap) {
        this.setEnabled(true);
        picCodeImage.setImageBitmap(picBitmap);
        picCodeImage.setVisibility(VISIBLE);
    }

    public void loadPicCode(PicCodeController controller) {
        showLoading();
        controller.load(new PicCodeController.Callback() {
            @Override
            public void onResult(boolean success, Bitmap bitmap, String message) {
                // Skips the result if the view no longer has a context.
                if (getContext() == null)
                    return;
                if (success) {
                    hideLoading();
                    showPicCode(bitmap);
                } else {
                    // On failure the loading state ends too, so the view can be tapped again.
                    hideLoading();
                    ToastUtils.show(getContext(), message);
                }
            }
        });
    }

}
