/*
 * Modal tip: a touch outside does nothing. Its button calls cancel() rather than dismiss(), so an
 * OnCancelListener set by the caller runs. The back key cancels too, as Dialog does by default.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.m4399.recharge.utils.common.ResourceUtils;

/**
 * Tells the user that the real-name information is not complete. Its button cancels it, and the
 * real-name dialog's cancel listener reopens the form.
 */
public class UnPerfectTipDialog extends Dialog {

    public UnPerfectTipDialog(Activity activity) {
        // Theme, layout and view IDs are looked up by name through ResourceUtils, so
        // OperateCenter.init() must have run before this dialog is built.
        super(activity, ResourceUtils.getStyleId("m4399ActivityTheme"));
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtils.getLayoutId("m4399_ope_unperfect_tip_dialog"));
        findViewById(ResourceUtils.getViewId("m4399_ope_id_unperfect_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
