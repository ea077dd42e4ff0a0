/*
 * Plays Unity through KeyboardActivity's static calls and the keyboard through the focused field's
 * InputConnection, then checks what received() collected. idle() runs what those calls post to the
 * main looper before anything is asserted. The fields covered are the one SetHideInput picks, the
 * Unity 4 one picked by Init with 4, and the older one of OpenHiddenKeyboard.
 */
package com.MineRio.softInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;

import java.util.Arrays;

public class HiddenFieldTest extends UnityHost {

    @Test
    public void hiddenFieldReportsTypingCursorAndDone() {
        KeyboardActivity.SetHideInput(true);
        open("hi");
        assertTrue(focused() instanceof EditText_Hidden_NEW);
        assertTrue(KeyboardActivity.IsOpen());

        keyboard().commitText("abc", 1);
        keyboard().performEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();

        // Open left the cursor after "hi", so committing "abc" gives "hiabc" with the cursor at 2
        // + 3 = 5.
        assertTrue(received().containsAll(Arrays.asList(to + "OnTextChanged: hiabc", to + "OnCursorChanged: 5,5", to + "onTextCompleted: false")));
        assertFalse(KeyboardActivity.IsOpen());
    }

    @Test
    public void unityActsOnTheHiddenFieldWithoutHearingItBack() {
        KeyboardActivity.SetHideInput(true);
        open("");
        EditText field = focused();

        // Unity's changes set the field with reporting off, so neither OnTextChanged nor
        // OnCursorChanged comes back, as the last assertion checks.
        KeyboardActivity.SetText("hello");
        KeyboardActivity.SetCursorPosition(1, 3);
        idle();
        assertEquals("hello", field.getText().toString());
        assertEquals(1, field.getSelectionStart());
        assertEquals(3, field.getSelectionEnd());

        // ClearText goes through SetTextByUnity with an empty string, so it stays silent too.
        KeyboardActivity.ClearText();
        idle();
        assertEquals("", field.getText().toString());
        assertTrue(received().toString(), received().stream().noneMatch(m -> m.startsWith(to + "OnTextChanged") || m.startsWith(to + "OnCursorChanged")));
    }

    @Test
    public void doneKeepsTheFieldInKeepOnModeAndTheBackKeyDismissesIt() {
        KeyboardActivity.KeepKeyboardOn(true);
        KeyboardActivity.SetHideInput(true);
        open("");
        EditText field = focused();

        // In keep-on mode, done sends onTextCompleted with false and leaves the field open.
        keyboard().performEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(KeyboardActivity.IsOpen());

        // A back-key ACTION_UP reaches onKeyPreIme, which sends onTextCompleted with true; the
        // field closes even in keep-on mode.
        field.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(Arrays.asList(to + "onTextCompleted: false", to + "onTextCompleted: true"),
                received().stream().filter(m -> m.startsWith(to + "onTextCompleted")).toList());
        assertFalse(KeyboardActivity.IsOpen());
    }

    @Test
    public void unity4HiddenFieldReportsTypingAndCompositionUntilDone() {
        KeyboardActivity.Init(activity, 0, 4);
        KeyboardActivity.SetHideInput(true);
        open("");
        assertTrue(KeyboardHidden_4.IsOpen());
        assertTrue(KeyboardActivity.IsOpen());

        keyboard().commitText("ab", 1);
        // The composing "c" makes the text "abc" and, being a new composition, is sent as
        // OnCompositionChanged.
        keyboard().setComposingText("c", 1);
        KeyboardActivity.Done();
        idle();

        assertTrue(received().containsAll(Arrays.asList(to + "OnTextChanged: abc", to + "OnCompositionChanged: c", to + "onTextCompleted: false")));
        assertFalse(KeyboardActivity.IsOpen());
    }

    @Test
    public void unity4FieldTakesCursorClearAndClose() {
        KeyboardActivity.Init(activity, 0, 4);
        KeyboardActivity.SetHideInput(true);
        open("hello");
        EditText field = focused();

        KeyboardActivity.SetCursorPosition(0, 2);
        idle();
        assertEquals(0, field.getSelectionStart());
        assertEquals(2, field.getSelectionEnd());

        KeyboardActivity.ClearText();
        idle();
        assertEquals("", field.getText().toString());

        KeyboardActivity.Close();
        idle();
        assertFalse(KeyboardActivity.IsOpen());
        // The field's parent is the layout KeyboardHidden_4 built; once closed, that layout has no
        // parent.
        assertNull(field.getParent().getParent());
    }

    @Test
    public void olderHiddenFieldReportsCompositionAndTakesUnitysText() {
        KeyboardActivity.instance().OpenHiddenKeyboard("", InputType.TYPE_CLASS_TEXT, false, "");
        idle();
        EditText field = focused();
        assertTrue(field instanceof EditText_Hidden);

        keyboard().commitText("ab", 1);
        keyboard().setComposingText("xy", 1);
        // Checked without idle, so these are sent during the keyboard's calls; "xy" is the
        // composing part of "abxy".
        assertTrue(received().containsAll(Arrays.asList(to + "OnTextChanged: abxy", to + "OnCompositionChanged: xy")));

        // ClearComposition deletes only the composing "xy", leaving the committed "ab".
        KeyboardActivity.ClearComposition();
        idle();
        assertEquals("ab", field.getText().toString());

        KeyboardActivity.SetText("new");
        idle();
        assertEquals("new", field.getText().toString());
    }

    @Test
    public void characterLimitCapsWhatTheKeyboardTypes() {
        // A limit of 3 puts a LengthFilter on the field, which cuts "abcdef" to "abc" before it is
        // reported.
        KeyboardActivity.SetCharacterLimit(3);
        KeyboardActivity.SetHideInput(true);
        open("");

        keyboard().commitText("abcdef", 1);

        assertEquals("abc", focused().getText().toString());
        assertTrue(received().contains(to + "OnTextChanged: abc"));
    }

    @Test
    public void selectAllOnFocusSelectsTheTextElseTheCursorFollowsIt() {
        KeyboardActivity.SetHideInput(true);
        // With true as the last argument, the whole of "hello", 0 to 5, is selected on focus.
        KeyboardActivity.Open("hello", InputType.TYPE_CLASS_TEXT, false, "", true);
        idle();
        assertEquals(0, focused().getSelectionStart());
        assertEquals(5, focused().getSelectionEnd());

        // open passes false, so the cursor stays at 5, where SetTextByUnity put it after the text.
        open("hello");
        assertEquals(5, focused().getSelectionStart());
    }
}
