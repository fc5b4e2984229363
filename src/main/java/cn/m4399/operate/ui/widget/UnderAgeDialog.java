/*
 * Confirmation shown before an under-age ID number is sent. Its submit button sends the name and
 * ID through the given RealNameController. On success it hands the stored ID-card state to the
 * listener and dismisses itself. On failure it toasts the server's message and stays open, so the
 * user can retry or go back.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.control.accountcenter.RealNameController;
import cn.m4399.operate.core.SdkManager;
import cn.m4399.operate.utils.ToastUtils;
import cn.m4399.recharge.utils.common.ResourceUtils;

/**
 * Tells the user that the ID number is under 18. Submit still sends it; back cancels this dialog,
 * and the real-name dialog's cancel listener reopens the form.
 */
public class UnderAgeDialog extends Dialog {

    public UnderAgeDialog(Activity activity, final RealNameController controller,
                          final OperateCenter.NameAuthSuccessListener listener, final String name, final String idCard) {
        super(activity, ResourceUtils.getStyleId("m4399ActivityTheme"));
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtils.getLayoutId("m4399_ope_under_age_dialog"));
        findViewById(ResourceUtils.getViewId("m4399_ope_id_under_age_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // name and idCard are the values captured when the dialog was built, not read
                // again from the form.
                controller.submit(name, idCard, new RealNameController.Callback() {
                    @Override
                    public void onResult(boolean success, String msg) {
                        if (success) {
                            // Reads the state RealNameController stored just before this callback,
                            // e.g. 1 (ID_CARD_MINOR) when the server answers id_card_state 1.
                            listener.onAuthSuccess(SdkManager.getInstance().getUserInfo().getIdCardState());
                            // dismiss() rather than cancel(), so a cancel listener that reopens
                            // the form does not fire after a successful submit.
                            dismiss();
                        } else {
                            ToastUtils.show(getContext(), msg);
                        }
                    }
                });
            }
        });
        findViewById(ResourceUtils.getViewId("m4399_ope_id_under_age_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() fires the caller's OnCancelListener; dismiss() would skip it.
                cancel();
            }
        });
    }
}
