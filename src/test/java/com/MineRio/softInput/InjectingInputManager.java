package com.MineRio.softInput;

import android.hardware.input.InputManagerGlobal;
import android.os.Handler;
import android.os.Looper;
import android.view.InputEvent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowUiAutomation;

/**
 * Robolectric has no input device: this hands each injected event to the focused window on the
 * main thread, as the device's input system would.
 */
@Implements(InputManagerGlobal.class)
public class InjectingInputManager extends ShadowInputManagerGlobal {
    @Implementation
    protected boolean injectInputEvent(final InputEvent event, int mode) {
        return new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShadowUiAutomation.injectInputEvent(event);
            }
        });
    }
}
