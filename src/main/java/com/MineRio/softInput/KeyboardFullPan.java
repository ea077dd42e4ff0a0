/*
 * The visible box of Open in pan mode, and on Unity 4: its own box and OK button over the
 * activity, with the window panning to keep the box above the keyboard. The box sits at the top,
 * where no panning is needed, or at the bottom with neverEditTextOnTop. Its views are made and
 * removed on the UI thread, so IsOpen turns once those tasks have run.
 */
package com.MineRio.softInput;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.unity3d.player.UnityPlayer;

public class KeyboardFullPan {

    static RelativeLayout layout;
    static EditText_FullResize box;
    static Button button;

    /**
     * Closes whatever is open first, as the other routes of Open do; multiLine and placeHolder
     * are not used, as in OpenFullResize.
     */
    public static void open(final String text, final int keyboardType, boolean multiLine, String placeHolder) {
        KeyboardActivity.instance().removeEditTextView();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = KeyboardActivity._context;
                int verticalOrientation = KeyboardActivity.neverEditTextOnTop ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP;
                layout = new RelativeLayout(context);

                box = new EditText_FullResize(context, keyboardType, text);
                box.setTextColor(Color.BLACK);
                box.setBackgroundColor(Color.WHITE);
                EditText_FullResize.setCursorDrawableColor(box, Color.BLACK);
                RelativeLayout.LayoutParams boxParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                boxParams.addRule(verticalOrientation);
                boxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layout.addView(box, boxParams);

                button = new Button(context);
                button.setTransformationMethod(null);
                button.setText(KeyboardActivity.capitalize(context.getString(android.R.string.ok)));
                button.setTextColor(Color.BLACK);
                button.setBackgroundColor(Color.LTGRAY);
                button.setMinimumWidth(10);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
                    }
                });
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                buttonParams.addRule(verticalOrientation);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layout.addView(button, buttonParams);
                resize();

                UnityPlayer.currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                show(layout, box);
            }
        });
    }

    /**
     * Lays the overlay over the Unity content and brings up the keyboard for its field; it runs
     * on the UI thread, for this class and KeyboardHidden_4.
     */
    static void show(RelativeLayout layout, View field) {
        UnityPlayer.currentActivity.getWindow().addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (KeyboardActivity.instance().CheckIMM()) {
            field.requestFocus();
            KeyboardActivity.instance().IMM().showSoftInput(field, 0);
        }
    }

    /**
     * Undoes show.
     */
    static void remove(RelativeLayout layout, View field) {
        if (KeyboardActivity.instance().CheckIMM()) {
            KeyboardActivity.instance().IMM().hideSoftInputFromWindow(field.getWindowToken(), 0);
        }
        ((ViewManager) layout.getParent()).removeView(layout);
    }

    /**
     * The 80/20 split of KeyboardActivity.UpdateWidth, with the same base dimension.
     */
    static void resize() {
        DisplayMetrics dm = KeyboardActivity._context.getResources().getDisplayMetrics();
        boolean useWidthAsBase;
        if (KeyboardActivity.GetOrientation() == Configuration.ORIENTATION_LANDSCAPE) useWidthAsBase = dm.heightPixels <= dm.widthPixels;
        else useWidthAsBase = dm.heightPixels >= dm.widthPixels;
        int baseValue = useWidthAsBase ? dm.widthPixels : dm.heightPixels;
        box.setWidth((int) (baseValue * 0.8f));
        button.setWidth((int) (baseValue * 0.2f));
    }

    public static boolean IsOpen() {
        return layout != null;
    }

    public static void close() {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (layout == null) return;
                remove(layout, box);
                layout = null;
                box = null;
                button = null;
            }
        });
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        if (layout != null) resize();
    }
}
