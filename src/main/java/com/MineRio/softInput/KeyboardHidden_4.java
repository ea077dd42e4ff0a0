/*
 * The hidden field of Open on Unity 4: its own off-screen EditText_Hidden, which reports typing
 * and composition to Unity. Unity's Done() reaches it through done(), which completes it as the
 * keyboard's done action does. Its views are made and removed on the UI thread.
 */
package com.MineRio.softInput;

import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class KeyboardHidden_4 {

    static RelativeLayout layout;
    static EditText_Hidden field;

    /**
     * Closes whatever is open first, as the other routes of Open do; multiLine and placeHolder
     * have no use in a hidden field.
     */
    public static void open(final String text, final int keyboardType, boolean multiLine, String placeHolder) {
        KeyboardActivity.instance().removeEditTextView();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(KeyboardActivity.adjustResize ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
                // Off-screen, as in OpenHiddenKeyboard: never seen, but it can hold focus.
                params.leftMargin = 10000;

                layout = new RelativeLayout(KeyboardActivity._context);
                field = new EditText_Hidden(KeyboardActivity._context, keyboardType);
                field.setCursorVisible(false);
                field.SetTextByUnity(text);
                field.setWillNotDraw(true);
                layout.addView(field, params);

                KeyboardFullPan.show(layout, field);
            }
        });
    }

    public static void setCursorPosition(final int start, final int end) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (field != null) field.SetCursorPosition(start, end);
            }
        });
    }

    public static void done() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (field != null) field.onEditorAction(EditorInfo.IME_ACTION_DONE);
            }
        });
    }

    public static void clearText() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (field != null) field.ClearText();
            }
        });
    }

    public static boolean IsOpen() {
        return field != null;
    }

    public static void close() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (layout == null) return;
                KeyboardFullPan.remove(layout, field);
                layout = null;
                field = null;
            }
        });
    }
}
