/*
 * The off-screen field of OpenHiddenKeyboard_NEW. What the keyboard types into it reaches Unity as
 * OnTextChanged and cursor moves as OnCursorChanged; the done action sends onTextCompleted, and
 * the back key, which dismisses the keyboard, sends it with dismiss. Text and cursor set by Unity
 * are not reported back to it.
 */
package com.MineRio.softInput;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public class EditText_Hidden_NEW extends EditText {

    /**
     * False while the superclass constructor runs and while Unity sets the field.
     */
    boolean reporting;

    public EditText_Hidden_NEW(Context context, int keyboardType, String text) {
        super(context);
        EditText_FullResize.applySettings(this, keyboardType);
        SetTextByUnity(text);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (reporting) OnTextChanged(s);
            }
        });
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                KeyboardActivity.instance().onTextCompleted(false);
                return true;
            }
        });
    }

    void OnTextChanged(Editable s) {
        KeyboardActivity.instance().OnTextChanged(s.toString(), "");
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        if (reporting) KeyboardActivity.instance().OnCursorChanged(selStart, selEnd);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            KeyboardActivity.instance().onTextCompleted(true);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Leaves the cursor after the text, where typing goes on.
     */
    public void SetTextByUnity(String text) {
        reporting = false;
        setText(text);
        setSelection(length());
        reporting = true;
    }

    public void SetCursorPosition(int start, int end) {
        reporting = false;
        setSelection(start, end);
        reporting = true;
    }

    public void ClearText() {
        SetTextByUnity("");
    }
}
