package com.MineRio.softInput;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.view.inputmethod.InputConnection;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Launches KeyboardActivity as Unity does and calls Init; the flags are static, so each test
 * starts from their defaults and with nothing left open by an earlier one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHost {

    static final String to = "KeyboardMessageReceiver.";

    ActivityController<KeyboardActivity> controller;
    KeyboardActivity activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(KeyboardActivity.class).setup();
        activity = controller.get();
        KeyboardActivity.Init(activity, 0, 5);
        KeyboardActivity.SetHideInput(false);
        KeyboardActivity.SetSoftInputMode(false);
        KeyboardActivity.SetFullScreen(false);
        KeyboardActivity.KeepKeyboardOn(false);
        KeyboardActivity.SetNeverEditTextOnTop(false);
        KeyboardActivity.SetCharacterLimit(0);
        KeyboardActivity.CloseInCode();
        idle();
        ShadowLog.clear();
    }

    /** What reached UnityPlayer.UnitySendMessage, in order, as "object.method: message". */
    static List<String> received() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.tag)) messages.add(item.msg);
        return messages;
    }

    /** Opens a plain text field on the route that the flags pick, as Unity does. */
    static void open(String text) {
        KeyboardActivity.Open(text, InputType.TYPE_CLASS_TEXT, false, "", false);
        idle();
    }

    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /** The field that the keyboard types into. */
    EditText focused() {
        return (EditText) activity.getWindow().getCurrentFocus();
    }

    /** The keyboard's connection to the focused field. */
    InputConnection keyboard() {
        return focused().onCreateInputConnection(new EditorInfo());
    }
}
