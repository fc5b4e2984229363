/*
 * Shows one of three network failure states in a single inflated layout: no network, request
 * timeout and proxy error. Each show method makes the view visible and sets the image and message
 * together. The retry button is visible for no-network and proxy errors and hidden for timeouts,
 * and its click handler comes from setCheckBtnListener. Nothing in this class hides the view
 * again.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.common.ResourceUtils;

public class NetworkErrorView extends LinearLayout {
    private ImageView bkImage;
    private TextView infoText;

    private Button checkButton;

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View v = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("m4399_ope_view_network_error"), this);
        bkImage = v.findViewById(ResourceUtils.getViewId("check_network_bkimg"));
        infoText = v.findViewById(ResourceUtils.getViewId("check_network_info"));
        checkButton = v.findViewById(ResourceUtils.getViewId("check_network_btn"));
    }

    /**
     * The button exists from construction on, and the listener stays in place across state
     * changes.
     */
    public void setCheckBtnListener(OnClickListener listener) {
        checkButton.setOnClickListener(listener);
    }

    public void showNoNetwork() {
        setVisibility(VISIBLE);
        bkImage.setBackgroundResource(ResourceUtils.getDrawableId("m4399_ope_png_no_network"));
        checkButton.setVisibility(VISIBLE);
        infoText.setText(ResourceUtils.getString("m4399_ope_network_no_network"));
    }

    public void showTimeout() {
        setVisibility(VISIBLE);
        bkImage.setBackgroundResource(ResourceUtils.getDrawableId("m4399_ope_png_request_server_error"));
        // Timeout is the only state without the retry button; the other two states show it again.
        checkButton.setVisibility(View.GONE);
        infoText.setText(ResourceUtils.getString("m4399_ope_network_view_timeout"));
    }

    /**
     * 代理异常
     */
    public void showProxyError() {
        setVisibility(VISIBLE);
        bkImage.setBackgroundResource(ResourceUtils.getDrawableId("m4399_ope_png_request_server_error"));
        checkButton.setVisibility(VISIBLE);
        infoText.setText(ResourceUtils.getString("m4399_ope_network_view_proxy_exception"));
    }
}
