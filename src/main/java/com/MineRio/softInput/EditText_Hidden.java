/*
 * The older 1x1 hidden field of OpenHiddenKeyboard and KeyboardHidden_4. Beside what
 * EditText_Hidden_NEW reports, it sends the IME's composing text as OnCompositionChanged.
 */
package com.MineRio.softInput;

import android.content.Context;
import android.text.Editable;
import android.view.inputmethod.BaseInputConnection;

public class EditText_Hidden extends EditText_Hidden_NEW {

    String composition = "";

    public EditText_Hidden(Context context, int keyboardType) {
        super(context, keyboardType, "");
    }

    @Override
    void OnTextChanged(Editable s) {
        int start = BaseInputConnection.getComposingSpanStart(s);
        int end = BaseInputConnection.getComposingSpanEnd(s);
        String now = start < 0 ? "" : s.subSequence(start, end).toString();
        KeyboardActivity.instance().OnTextChanged(s.toString(), now);
        if (!now.equals(composition)) {
            composition = now;
            KeyboardActivity.instance().OnCompositionChanged(now);
        }
    }

    /**
     * Ends the composition, keeping its text in the field.
     */
    public void InitComposition() {
        BaseInputConnection.removeComposingSpans(getText());
        composition = "";
        restartInput();
    }

    /**
     * Drops the composing text from the field, and tells the keyboard to start afresh.
     */
    public void ClearComposition() {
        Editable text = getText();
        int start = BaseInputConnection.getComposingSpanStart(text);
        if (start >= 0) {
            reporting = false;
            text.delete(start, BaseInputConnection.getComposingSpanEnd(text));
            reporting = true;
        }
        composition = "";
        restartInput();
    }

    void restartInput() {
        if (KeyboardActivity.instance().CheckIMM()) KeyboardActivity.instance().IMM().restartInput(this);
    }
}
