/*
 * Exercises the visible text box that KeyboardActivity shows, in its resize form (after
 * SetSoftInputMode(true)) and its default pan form, using helpers inherited from UnityHost. Each
 * test sets static KeyboardActivity options and then calls open. It drives the box through the
 * input connection from keyboard(), through button clicks or through touch, and calls idle() so
 * that posted work runs. It then checks the lines in received(), the open state and the layout of
 * the box. The options are static, so every test sets the ones it depends on before it calls open.
 */
package com.MineRio.softInput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VisibleBoxTest extends UnityHost {

    @Test
    public void resizeBoxSendsItsTextOnOkAndCloses() {
        KeyboardActivity.SetSoftInputMode(true);
        open("");
        assertTrue(focused() instanceof EditText_FullResize);

        // The text goes in through the editor's input connection, so the box's own listeners see
        // it the way they would see typing.
        keyboard().commitText("hello", 1);
        // A click on the activity's OK button must deliver the whole text and close the activity.
        // The idle call lets the posted work finish before the checks run.
        KeyboardActivity.instance().button.performClick();
        idle();

        assertTrue(received().contains(to + "onFullTextComplete: hello"));
        assertFalse(KeyboardActivity.IsOpen());
    }

    @Test
    public void keepKeyboardOnEmptiesTheBoxOnTheDoneAction() {
        // With KeepKeyboardOn set, the Done action still sends the text, but the activity stays
        // open and the box is emptied for the next entry.
        KeyboardActivity.KeepKeyboardOn(true);
        KeyboardActivity.SetSoftInputMode(true);
        open("");

        keyboard().commitText("hello", 1);
        keyboard().performEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();

        assertTrue(received().contains(to + "onFullTextComplete: hello"));
        assertTrue(KeyboardActivity.IsOpen());
        assertEquals("", focused().getText().toString());
    }

    @Test
    public void fullScreenPinsTheBoxToTheTopTransparent() {
        // Full screen combined with resize mode should pin the box at top 0, and the running
        // animations should bring both the box and its button to alpha 0.
        KeyboardActivity.SetFullScreen(true);
        KeyboardActivity.SetSoftInputMode(true);
        open("");

        EditText box = focused();
        assertEquals(0, box.getTop());
        assertEquals(0f, alpha(box), 0f);
        assertEquals(0f, alpha(KeyboardActivity.instance().button), 0f);
    }

    /**
     * Samples the view's attached animation at the current uptime and returns the alpha of the
     * result. It throws NullPointerException on a view with no animation, so use it only on views
     * that are animated.
     */
    static float alpha(View view) {
        Transformation transformation = new Transformation();
        view.getAnimation().getTransformation(SystemClock.uptimeMillis(), transformation);
        return transformation.getAlpha();
    }

    @Test
    public void panBoxShowsUntilItsOkButtonSendsTheText() {
        // Without SetSoftInputMode(true) the pan form is expected. It is still an
        // EditText_FullResize at top 0, but its OK button is the static KeyboardFullPan.button,
        // not the activity's button.
        open("");
        assertTrue(focused() instanceof EditText_FullResize);
        assertTrue(KeyboardActivity.IsOpen());
        assertEquals(0, focused().getTop());

        keyboard().commitText("abc", 1);
        KeyboardFullPan.button.performClick();
        idle();

        assertTrue(received().contains(to + "onFullTextComplete: abc"));
        assertFalse(KeyboardActivity.IsOpen());
    }

    @Test
    public void closeRemovesThePanBox() {
        open("");
        // Close must remove the box, so after idle no view in the window keeps focus.
        KeyboardActivity.Close();
        idle();
        assertFalse(KeyboardActivity.IsOpen());
        assertNull(activity.getWindow().getCurrentFocus());
    }

    @Test
    public void neverEditTextOnTopPutsThePanBoxAtTheBottom() {
        // NeverEditTextOnTop moves the pan box down until its bottom lines up with the height of
        // the content view.
        KeyboardActivity.SetNeverEditTextOnTop(true);
        open("");

        View content = activity.findViewById(android.R.id.content);
        assertEquals(content.getHeight(), focused().getBottom());
    }

    @Test
    public void touchingTheBoxSendsItsText() {
        open("hi");

        // One ACTION_DOWN at (1, 1) with zero times is enough for the box to report its current
        // text, "hi", as onTouch.
        focused().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        assertTrue(received().contains(to + "onTouch: hi"));
    }

    @Test
    public void rotationResizesBothBoxes() throws PackageManager.NameNotFoundException {
        // The manifest's configChanges, which Robolectric reads only from a compiled manifest.
        ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        // Declaring these changes as handled makes configurationChange call onConfigurationChanged
        // on the same activity instead of recreating it. Without that, the width checks would run
        // against a new activity.
        info.configChanges = ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE | ActivityInfo.CONFIG_KEYBOARD | ActivityInfo.CONFIG_KEYBOARD_HIDDEN;
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);

        KeyboardActivity.SetSoftInputMode(true);
        open("");
        // The resize box comes first, in landscape. Its width must be 80% of the new screen width,
        // for example 800 for a 1000 px screen.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, KeyboardActivity.GetOrientation());
        assertEquals((int) (width * 0.8f), focused().getWidth());

        // The pan box follows, in portrait. The box takes 80% of the width and its button 20%,
        // truncated to int: a 480 px screen gives 384 and 96.
        KeyboardActivity.SetSoftInputMode(false);
        open("");
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        idle();
        width = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(Configuration.ORIENTATION_PORTRAIT, KeyboardActivity.GetOrientation());
        assertEquals((int) (width * 0.8f), focused().getWidth());
        assertEquals((int) (width * 0.2f), KeyboardFullPan.button.getWidth());
    }
}
