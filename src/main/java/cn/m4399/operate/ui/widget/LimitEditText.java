/*
 * setLimitType maps LIMIT_NAME or LIMIT_ID_CARD to an Android input type. Any other value leaves
 * the current input type unchanged.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An input whose limit type picks the keyboard; the dialog's watchers filter what is typed.
 */
public class LimitEditText extends EditText {
    public static final int LIMIT_NAME = 1;
    public static final int LIMIT_ID_CARD = 2;

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLimitType(int limitType) {
        if (limitType == LIMIT_NAME) {
            // The person-name variation tells keyboards the field holds a name, while input stays
            // plain text.
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        } else if (limitType == LIMIT_ID_CARD) {
            // Text, not number, so that a last X can be typed.
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        }
    }
}
