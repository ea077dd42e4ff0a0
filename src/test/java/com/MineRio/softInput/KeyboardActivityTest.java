/*
 * Checks how Open picks its route, what Close and CloseInCode tell Unity, closing from another
 * thread, and the keyboard-height and simulated-key messages. Each test launches through
 * UnityHost, so the flags start from their defaults.
 */
package com.MineRio.softInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

public class KeyboardActivityTest extends UnityHost {

    @Test
    public void initWithUnity4SendsTheVisibleBoxToThePanRoute() {
        KeyboardActivity.SetSoftInputMode(true);
        // With Unity 4 even resize mode opens the visible box on the pan route; with 5 the resize
        // box takes the focus.
        KeyboardActivity.Init(activity, 0, 4);
        open("");
        assertTrue(KeyboardFullPan.IsOpen());

        KeyboardActivity.Init(activity, 0, 5);
        open("");
        assertFalse(KeyboardFullPan.IsOpen());
        assertSame(KeyboardActivity.instance().fullResizeText, focused());
    }

    @Test
    public void closeTellsUnityAndRemovesTheFieldButCloseInCodeIsSilent() {
        KeyboardActivity.SetHideInput(true);
        open("");
        KeyboardActivity.Close();
        idle();
        // Close sends OnKeyboardClosed with an empty message and leaves nothing focused.
        assertTrue(received().contains(to + "OnKeyboardClosed: "));
        assertFalse(KeyboardActivity.IsOpen());
        assertNull(activity.getWindow().getCurrentFocus());

        open("");
        // Clearing the log drops the first OnKeyboardClosed, so the check below sees only what
        // CloseInCode sends.
        ShadowLog.clear();
        KeyboardActivity.CloseInCode();
        idle();
        assertFalse(received().contains(to + "OnKeyboardClosed: "));
        assertFalse(KeyboardActivity.IsOpen());
    }

    @Test
    public void closeFromTheGameThreadRemovesAFieldStillBeingBuilt() throws InterruptedException {
        // The hidden field, the Unity 4 hidden field and the pan box, each opened and closed
        // before the UI thread has built it.
        for (boolean[] route : new boolean[][] {{true, false}, {true, true}, {false, true}}) {
            KeyboardActivity.SetHideInput(route[0]);
            KeyboardActivity.Init(activity, 0, route[1] ? 4 : 5);
            // Open and Close run off the main thread, so their UI work is only posted; join and
            // then idle run it in posting order, the build before the removal.
            Thread game = new Thread(() -> {
                KeyboardActivity.Open("", InputType.TYPE_CLASS_TEXT, false, "", false);
                KeyboardActivity.Close();
            });
            game.start();
            game.join();
            idle();
            assertFalse(KeyboardActivity.IsOpen());
            assertNull(activity.getWindow().getCurrentFocus());
        }
    }

    @Test
    public void everyLayoutPassSendsTheKeyboardHeight() {
        KeyboardActivity.SetHideInput(true);
        open("");
        long before = received().stream().filter(m -> m.startsWith(to + "UpdateKeyboardHeight: ")).count();
        assertTrue(before > 0);

        // A forced layout pass of the decor view adds exactly one more height message.
        activity.getWindow().getDecorView().requestLayout();
        idle();
        assertEquals(before + 1, received().stream().filter(m -> m.startsWith(to + "UpdateKeyboardHeight: ")).count());
    }

    @Test
    @Config(shadows = InjectingInputManager.class)
    public void simulateKeyTypesIntoTheOpenField() throws InterruptedException {
        KeyboardActivity.SetHideInput(true);
        open("");

        KeyboardActivity.simulateKey(KeyEvent.KEYCODE_A);
        // The injected key may arrive later, so the loop idles up to 100 times, 20 ms apart, about
        // two seconds, until "a" is reported.
        for (int i = 0; i < 100 && !received().contains(to + "OnTextChanged: a"); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(received().contains(to + "OnTextChanged: a"));
    }
}
