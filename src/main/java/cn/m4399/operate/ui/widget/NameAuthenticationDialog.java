/*
 * Collects a real name and an ID number in a full-screen dialog, checks them as they are typed,
 * and submits them through the real-name controller. onCreate builds the views only once the
 * name-auth config has tip text, reloading the config when that text is empty. initView then wires
 * the two input watchers, the tap-to-copy hint texts and the cancel paths. Submitting an under-age
 * ID while the under-age tip is enabled opens an under-age dialog instead. Cancelling this dialog
 * opens a tip dialog, and cancelling either follow-up dialog opens a new instance filled with the
 * typed values through the private constructor.
 */
package cn.m4399.operate.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.control.accountcenter.RealNameController;
import cn.m4399.operate.core.ConfigLoader;
import cn.m4399.operate.core.SdkManager;
import cn.m4399.operate.model.NameAuthConfig;
import cn.m4399.operate.utils.ToastUtils;
import cn.m4399.recharge.ui.widget.FtnnProgressDialog;
import cn.m4399.recharge.utils.common.ClipboardUtils;
import cn.m4399.recharge.utils.common.Logger;
import cn.m4399.recharge.utils.common.ResourceUtils;
import cn.m4399.recharge.utils.common.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class NameAuthenticationDialog extends Dialog implements DialogInterface.OnCancelListener {

    /**
     * Stays null when a null listener is passed in, which makes isInvalid report true, so submit
     * and cancel then do nothing.
     */
    private Activity mActivity;
    private LimitEditText nameInput;
    private LimitEditText idCardInput;
    private TextView submitButton;
    private OperateCenter.NameAuthSuccessListener authSuccessListener;
    /**
     * Created in onCreate and also handed to the under-age dialog, so both dialogs submit through
     * the same controller.
     */
    private RealNameController accountController;

    /**
     * Set only by the private constructor when the dialog is reopened; restoreInput copies these
     * values back into the fields.
     */
    private String mName;
    private String idCard;

    public NameAuthenticationDialog(Activity activity, OperateCenter.NameAuthSuccessListener listener) {
        super(activity, ResourceUtils.getStyleId("m4399ActivityTheme"));
        // A null listener returns before any field is set, which leaves the dialog inert on every
        // path guarded by isInvalid.
        if (listener == null)
            return;
        authSuccessListener = listener;
        mActivity = activity;
    }

    /**
     * Used when the dialog is reopened after the under-age dialog or the cancel tip dialog is
     * cancelled, so the user's typed values carry over.
     */
    private NameAuthenticationDialog(Activity activity, OperateCenter.NameAuthSuccessListener listener, String name, String idCard) {
        super(activity, ResourceUtils.getStyleId("m4399ActivityTheme"));
        if (listener == null)
            return;
        authSuccessListener = listener;
        mActivity = activity;
        mName = name;
        this.idCard = idCard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Outside touches must not close the dialog; leaving goes through cancel, which ends in
        // onCancel.
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtils.getLayoutId("m4399_ope_name_authentication"));
        accountController = new RealNameController();

        // An empty tip text is taken to mean the config has not loaded yet. In that case the views
        // are filled only after a successful reload, and a failed reload only logs.
        if (TextUtils.isEmpty(SdkManager.getInstance().getNameAuthConfig().getTipText())) {
            new ConfigLoader(SdkManager.getInstance().getAppContext()).load(true, new ConfigLoader.Callback() {
                @Override
                public void onSuccess(JSONObject configJson) {
                    initView();
                }

                @Override
                public void onFailure() {
                    Logger.i("Failed to pre-init sdk config...");
                }
            });
        } else {
            initView();
        }
    }

    private void initView() {
        NameAuthConfig config = SdkManager.getInstance().getNameAuthConfig();
        TextView tvTitle = findViewById(ResourceUtils.getViewId("id_bind_tip_title"));
        TextView tvText = findViewById(ResourceUtils.getViewId("id_bind_tip_text"));

        tvTitle.setText(config.getTitle());
        if (!TextUtils.isEmpty(config.getTipText())) {
            tvText.setText(Html.fromHtml(config.getTipText()));
        }

        nameInput = findViewById(ResourceUtils.getViewId("id_bind_realname"));
        idCardInput = findViewById(ResourceUtils.getViewId("id_bind_identify"));
        nameInput.setLimitType(LimitEditText.LIMIT_NAME);
        idCardInput.setLimitType(LimitEditText.LIMIT_ID_CARD);
        nameInput.addTextChangedListener(nameWatcher);
        idCardInput.addTextChangedListener(idCardWatcher);
        submitButton = findViewById(ResourceUtils.getViewId("id_bind_submit"));
        //submitButton执行提交动作
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(submitClickListener);

        setupNameAndIdentity();

        bindCancelButton();
        scrollTipToBottom();
        // Runs after the watchers are attached, so the restored text passes through them and
        // enables submit when both fields come back non-empty.
        restoreInput();

        // The cancel button, the back key and any other cancel all end in onCancel below.
        setOnCancelListener(this);
    }

    private void restoreInput() {
        if (!TextUtils.isEmpty(mName)) {
            nameInput.setText(mName);
            // Places the cursor at the end of the restored text.
            nameInput.setSelection(nameInput.getText() != null ? nameInput.getText().toString().length() : 0);
        }
        if (!TextUtils.isEmpty(idCard)) {
            idCardInput.setText(idCard);
            idCardInput.setSelection(idCardInput.getText() != null ? idCardInput.getText().toString().length() : 0);
        }
    }

    private void scrollTipToBottom() {
        ScrollView tipScroll = findViewById(ResourceUtils.getViewId("m4399_ope_id_scroll_tip_text"));
        // Posted so that the scroll happens after layout, when the content height is known.
        tipScroll.post(new Runnable() {
            @Override
            public void run() {
                tipScroll.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    private void bindCancelButton() {
        findViewById(ResourceUtils.getViewId("id_bind_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    /**
     * 点击复制的效果
     */
    private void setupNameAndIdentity() {
        NameAuthConfig config = SdkManager.getInstance().getNameAuthConfig();
        String fullText = config.getFullText();
        String identity = config.getIdentityText();
        String name = config.getNameText();
        TextView textName = findViewById(ResourceUtils.getViewId("m4399_ope_id_tv_name"));
        TextView textId = findViewById(ResourceUtils.getViewId("m4399_ope_id_tv_identity"));
        // Portrait splits the full text between the tip view and the name view; landscape shows
        // the full text minus the identity part in the name view. For example, with full text
        // abcXYZ123, name XYZ and identity 123, portrait shows abc and XYZ, while landscape shows
        // abcXYZ.
        if (OperateCenter.getInstance().getConfig().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                OperateCenter.getInstance().getConfig().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            TextView textIdTip = findViewById(ResourceUtils.getViewId("m4399_ope_id_tv_identity_tip"));
            if (!TextUtils.isEmpty(fullText) && !TextUtils.isEmpty(name)) {
                textIdTip.setText(fullText.substring(0, fullText.indexOf(name)));
                if (!TextUtils.isEmpty(identity)) {
                    textName.setText(fullText.substring(fullText.indexOf(name), fullText.indexOf(identity)));
                }
            }
        } else {
            if (!TextUtils.isEmpty(config.getFullText()) && !TextUtils.isEmpty(config.getIdentityText())) {
                textName.setText(config.getFullText().replace(config.getIdentityText(), ""));
            }
        }
        textName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless all three texts are present, since the highlight range is
                // found from their positions.
                if (mActivity == null || TextUtils.isEmpty(fullText) || TextUtils.isEmpty(name) || TextUtils.isEmpty(identity)) {
                    return;
                }

                String textToCopy;
                int start;
                int end;
                if (OperateCenter.getInstance().getConfig().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                        OperateCenter.getInstance().getConfig().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
                    // Rebuilds the same string the view shows so the name's span can be located in
                    // it. In the abcXYZ123 example, portrait highlights 0 to 3 of XYZ and
                    // landscape highlights 3 to 6 of abcXYZ.
                    textToCopy = fullText.substring(fullText.indexOf(name), fullText.indexOf(identity));
                    start = textToCopy.indexOf(name);
                    end = start + name.length();
                } else {
                    textToCopy = fullText.replace(identity, "");
                    start = textToCopy.indexOf(name);
                    end = start + name.length();
                }
                highlightText(textName, textToCopy, start, end);

                // Only the name itself is copied, not the text around it.
                ClipboardUtils.copy(mActivity, name);
                ToastUtils.show(mActivity, ResourceUtils.getString("m4399_ope_copy_success"));
            }
        });
        textId.setText(identity);
        textId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity == null || TextUtils.isEmpty(fullText) || TextUtils.isEmpty(name) || TextUtils.isEmpty(identity)) {
                    return;
                }

                // The whole identity text is both highlighted and copied.
                highlightText(textId, identity, 0, identity.length());
                ClipboardUtils.copy(mActivity, identity);
                ToastUtils.show(mActivity, ResourceUtils.getString("m4399_ope_copy_success"));
            }
        });
    }

    /**
     * Shows the text with a background colour over start to end. After 1000 ms it sets the plain
     * text back, which also drops the span.
     */
    private void highlightText(TextView textView, String text, int start, int end) {
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(SdkManager.getInstance().getAppContext().getResources().getColor(ResourceUtils.getColorId("m4399_rec_color_blue_c4e4fd")));
        style.setSpan(backgroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(style);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                textView.setText(text);
            }
        }, 1000);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Both the down and up events of the back key are consumed; cancel runs only on the up
        // event, so each press cancels once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                cancel();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Enables submit only while both fields are non-empty, strips disallowed characters, and trims
     * input that goes past a weighted length of 30.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Clearing either field disables submit; typing enables it only if the other field
            // already has text.
            if (s == null || TextUtils.isEmpty(s.toString())) {
                submitButton.setEnabled(false);
            } else {
                if (!TextUtils.isEmpty(idCardInput.getText().toString()))
                    submitButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectionStart = nameInput.getSelectionStart();
            selectionEnd = nameInput.getSelectionEnd();
            String content = editable.toString();
            // Latin letters, CJK ideographs, the vertical bar and the apostrophe are allowed. Any
            // other character makes the whole text keep only its CJK ideographs.
            if (!StringUtils.matches("^[A-Za-z\\u4e00-\\u9fa5|']+$", content) && !TextUtils.isEmpty(content)) {
                ToastUtils.show(getContext(), ResourceUtils.getString("m4399_ope_bind_id_real_name_limit"));
                String filtered = StringUtils.removeAll("[^\\u4E00-\\u9FA5]", content);
                // The watcher is detached while replacing so that the replacement does not
                // re-enter this method; the cursor then moves to the end.
                nameInput.removeTextChangedListener(this);
                editable.replace(0, editable.length(), filtered.trim());
                selectionStart = editable.length();
                selectionEnd = editable.length();
                nameInput.addTextChangedListener(this);
                content = editable.toString();
            }
            int length = StringUtils.getWeightedLength(content);
            // The limit is 15 times 2 weighted units. The deleted range ends at the selection end
            // and starts ceil(exceed / 2) characters before the selection start. For example,
            // exceed 3 with the cursor at 17 deletes 15 to 17.
            int exceed = length - 15 * 2;
            if (exceed > 0) {
                int delete = selectionStart - (exceed % 2 == 0 ? exceed / 2 : exceed / 2 + 1);
                // Clamped so the start never passes the current text length.
                delete = delete <= editable.length() ? delete : editable.length();
                editable.delete(delete, selectionEnd);
                nameInput.setText(editable);
                content = editable.toString().trim();

                nameInput.setSelection(content.length());
                ToastUtils.show(getContext(), ResourceUtils.getString("m4399_ope_bind_id_real_name_max"));
            }
        }
    };

    /**
     * Keeps the ID field to digits with an optional final X, and to at most 18 characters.
     */
    private TextWatcher idCardWatcher = new TextWatcher() {
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s == null || TextUtils.isEmpty(s.toString())) {
                submitButton.setEnabled(false);
            } else {
                if (!TextUtils.isEmpty(nameInput.getText().toString()))
                    submitButton.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectionStart = idCardInput.getSelectionStart();
            selectionEnd = idCardInput.getSelectionEnd();

            // 校验输入合法性
            if (!TextUtils.isEmpty(editable.toString()) && checkIdCardInput(editable)) {
                // After checkIdCardInput rewrites the text, the old selection no longer fits, so
                // the trimming below works from the end.
                selectionStart = selectionEnd = editable.length();
            }

            // 超出位数
            int exceed = editable.length() - 18;
            if (exceed > 0) {
                // Removes exceed characters ending at the selection end. For example, 19
                // characters with the cursor at 19 keeps the first 18.
                int delete = selectionStart - exceed;
                delete = delete <= editable.length() ? delete : editable.length();
                editable.delete(delete, selectionEnd);
                idCardInput.setText(editable);
                idCardInput.setSelection(editable.length());
                ToastUtils.show(getContext(), ResourceUtils.getString("m4399_ope_bind_id_card_max"));
            }
        }
    };

    // 身份证输入校验
    private boolean checkIdCardInput(Editable editable) {
        // Returns true only when it has rewritten the text, which it does by removing every
        // non-digit. A bad final character at length 18 is dropped along with any others, and over
        // 18 characters the text is rewritten without a toast, leaving the length cut to the
        // watcher.
        boolean remove = false;
        // 长度为1到17
        if (editable.length() > 0 && editable.length() <= 17) {
            // 前17为数字
            if (!StringUtils.matches("[0-9]+", editable.toString())) {
                remove = true;
                ToastUtils.show(getContext(), ResourceUtils.getString("m4399_ope_bind_id_real_name_limit"));
            }
            // 长度为18
        } else if (editable.length() == 18) {
            // 前17位为数字
            if (!StringUtils.matches("[0-9]+", editable.toString().substring(0, 17))) {
                remove = true;
                ToastUtils.show(getContext(), ResourceUtils.getString("m4399_ope_bind_id_real_name_limit"));
                // 最后一位为数字或字母X
            } else if (!StringUtils.matches("[0-9X]", editable.toString().substring(17, 18))) {
                remove = true;
                ToastUtils.show(getContext(), ResourceUtils.getString("m4399_ope_bind_id_card_last"));
            }
        } else if (editable.length() > 18) {
            remove = true;
        }
        if (remove) {
            // 过滤内容
            String content = StringUtils.removeAll("[^\\d]", editable.toString());
            // Detached during the replace so that the rewrite does not call back into the watcher.
            idCardInput.removeTextChangedListener(idCardWatcher);
            editable.replace(0, editable.length(),
                    content.trim());
            idCardInput.addTextChangedListener(idCardWatcher);
        }
        return remove;
    }

    // 根据身份证判断是否满18岁，true为成年人，false为未成年
    private boolean isAdult(String idCard) throws ParseException {
        // Reads the birth year from characters 6 to 9 and the month and day from 10 to 13, then
        // adds 18 to the year. It reports adult when the current time is after the start of that
        // day, so the eighteenth birthday itself counts as adult.
        String yyyy = idCard.substring(6, 10);
        String MMdd = idCard.substring(10, 14);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = simpleDateFormat.parse((Integer.parseInt(yyyy) + 18) + MMdd);
        return new Date().after(date);
    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns silently for a dialog built with a null listener or one whose views were
            // never created.
            if (isInvalid())
                return;
            final String name = nameInput.getText().toString();
            final String idCard = idCardInput.getText().toString();

            // Unlike the watcher, submission accepts only CJK ideographs, so Latin letters or
            // apostrophes stop here.
            if (!StringUtils.matches("[\u4e00-\u9fa5]+", name)) {
                ToastUtils.show(mActivity, ResourceUtils.getString("m4399_ope_bind_id_real_name_limit_chinese"));
                submitButton.setEnabled(false);
                return;
            }
            // Turning submit off here keeps it off until either field is edited again.
            if (idCard.length() < 18) {
                ToastUtils.show(mActivity, ResourceUtils.getString("m4399_ope_bind_id_series_error"));
                submitButton.setEnabled(false);
                return;
            }
            try {
                // Disabled before either branch, so a second tap cannot start a parallel submit.
                // After a failed server result it comes back only when a field is edited.
                submitButton.setEnabled(false);
                //如果未成年提示错误，并且不可提交
                if (!isAdult(idCard) && SdkManager.getInstance().isUnderAgeTipEnabled()) {
                    final UnderAgeDialog underAgeDialog = new UnderAgeDialog(mActivity, accountController, authSuccessListener, name, idCard);
                    underAgeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (isInvalid())
                                return;
                            // Opens a new dialog with the same name and ID when the under-age
                            // dialog is cancelled.
                            new NameAuthenticationDialog(mActivity, authSuccessListener, name, idCard).show();
                        }
                    });
                    underAgeDialog.show();
                    dismiss();
                    SdkManager.getInstance().setUnderAgeTipEnabled(false);
                } else {
                    final FtnnProgressDialog ftnnProgressDialog = new FtnnProgressDialog(mActivity);
                    ftnnProgressDialog.showProgress(ResourceUtils.getString("m4399_rec_on_processing"));
                    accountController.submit(name, idCard, new RealNameController.Callback() {
                        @Override
                        public void onResult(boolean success, String msg) {
                            ftnnProgressDialog.dismiss();
                            if (success) {
                                // On success the listener gets the ID card state read from the
                                // user info and this dialog closes. On failure the server message
                                // is shown and the dialog stays open.
                                authSuccessListener.onAuthSuccess(SdkManager.getInstance().getUserInfo().getIdCardState());
                                dismiss();
                            } else {
                                ToastUtils.show(SdkManager.getInstance().getAppContext(), msg);
                            }
                        }
                    });
                }
            } catch (ParseException e) {
                // 理论上来说这里不应该出现异常
                e.printStackTrace();
            }

        }
    };

    @Override
    public void onCancel(DialogInterface dialog) {
        // The typed values are captured before the tip dialog is shown, so cancelling that dialog
        // can reopen this form with them.
        if (isInvalid())
            return;
        dismiss();
        final String name = nameInput.getText().toString();
        final String idCard = idCardInput.getText().toString();
        UnPerfectTipDialog unPerfectTipDialog = new UnPerfectTipDialog(mActivity);
        unPerfectTipDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (isInvalid())
                    return;
                new NameAuthenticationDialog(mActivity, authSuccessListener, name, idCard).show();
            }
        });
        unPerfectTipDialog.show();
    }

    /**
     * True when the dialog was built with a null listener, leaving mActivity and the listener
     * null, or when initView has not run and the inputs are still null.
     */
    private boolean isInvalid() {
        if (mActivity == null || nameInput == null || nameInput.getText() == null || idCardInput == null || idCardInput.getText() == null || authSuccessListener == null)
            return true;
        return false;
    }

}
