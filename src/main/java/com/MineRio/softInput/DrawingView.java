/*
 * Lies under OpenFullResize's box and OK button and draws their backing: one white rectangle
 * around both, so the black text reads on any game screen. In fullScreen, where the box and
 * button are transparent, it draws nothing.
 */
package com.MineRio.softInput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;

public class DrawingView extends View {

    final Paint paint = new Paint();
    EditText_FullResize editText;
    Button button;

    public DrawingView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public void SetEditText(EditText_FullResize editText) {
        this.editText = editText;
    }

    public void SetButton(Button button) {
        this.button = button;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (KeyboardActivity.fullScreen || editText == null || button == null) return;
        // The box and button share this view's parent, so their bounds are moved into its own.
        canvas.drawRect(Math.min(editText.getLeft(), button.getLeft()) - getLeft(), Math.min(editText.getTop(), button.getTop()) - getTop(),
                Math.max(editText.getRight(), button.getRight()) - getLeft(), Math.max(editText.getBottom(), button.getBottom()) - getTop(), paint);
    }
}
