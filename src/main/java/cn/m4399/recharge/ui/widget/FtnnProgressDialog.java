/*
 * Non-cancelable dialog whose content is rebuilt on each showProgress call. That content is a
 * LinearLayout, horizontal by default, with a spinner followed by the given text, and it replaces
 * any earlier content before showing.
 */
package cn.m4399.recharge.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.m4399.recharge.utils.common.ResourceUtils;

/**
 * A spinner with a line of text, shown while a request runs.
 */
public class FtnnProgressDialog extends Dialog {

    public FtnnProgressDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId("m4399ActivityTheme"));
        // Neither the back key nor an outside touch can close it; the code that shows it has to
        // dismiss it.
        setCancelable(false);
    }

    public void showProgress(String text) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.addView(new ProgressBar(getContext()));
        TextView textView = new TextView(getContext());
        textView.setText(text);
        layout.addView(textView);
        setContentView(layout);
        show();
    }
}
