/*
 * The visible box of OpenFullResize and KeyboardFullPan. Touching it sends onTouch with its text;
 * the keyboard's done action completes it as the OK button does: onFullTextComplete with the
 * text, which closes the box, or in keep-on mode empties it.
 */
package com.MineRio.softInput;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class EditText_FullResize extends EditText {

    public EditText_FullResize(Context context, int keyboardType, String text) {
        super(context);
        applySettings(this, keyboardType);
        setText(text);
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                KeyboardActivity.instance().onFullTextComplete(getText().toString());
                if (KeyboardActivity.keepKeyboardOn) setText("");
                return true;
            }
        });
    }

    /**
     * What every text view of the keyboard takes from Open and the flags: the keyboard type, the
     * done action, select-all on focus and the character limit, where one is set.
     */
    static void applySettings(EditText field, int keyboardType) {
        field.setInputType(keyboardType);
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        field.setSelectAllOnFocus(KeyboardActivity.selectAllTextOnFocus);
        if (KeyboardActivity.maxCharacterNum > 0) {
            field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(KeyboardActivity.maxCharacterNum)});
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardActivity.instance().onTouch(getText().toString());
        }
        return super.onTouchEvent(event);
    }

    /**
     * A solid two-pixel bar in the given colour; before Android 10 the theme's cursor stays.
     */
    public static void setCursorDrawableColor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            GradientDrawable cursor = new GradientDrawable();
            cursor.setColor(color);
            cursor.setSize(2, (int) editText.getTextSize());
            editText.setTextCursorDrawable(cursor);
        }
    }
}
