/*
 * Draws the 28 entries of LETTERS in equal horizontal bands that fill the view's height, and maps
 * a touch's y position to the same bands. choose links drawing and touch: touch handling sets it
 * to the band under the finger and redraws, and onDraw paints that letter blue and bold. Lifting
 * or cancelling resets it to -1, hides the dialog TextView and redraws every letter plain.
 */
package com.hj.devices.HJSH.Infrared.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside the brand list: "@" (common brands), A to Z and "#", drawn top to
 * bottom. Touching or sliding over it reports the letter under the finger and shows it in the
 * given TextView until the finger lifts.
 */
public class SideBar extends View {
    public static final String[] LETTERS = {"@", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint();

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Example: a bar 560 pixels high gives 20-pixel bands, a text size of 14 and the baseline
        // of letter i at 20*i+16.
        float singleHeight = (float) height / LETTERS.length;
        paint.setAntiAlias(true);
        // At least 10, so letters stay readable when the bands get thin.
        paint.setTextSize(Math.max(10f, singleHeight * 0.7f));
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.rgb(0x33, 0x99, 0xff) : Color.rgb(0x66, 0x66, 0x66));
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float x = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            float y = singleHeight * i + singleHeight * 0.8f;
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight();
        // Same band arithmetic as onDraw: y 100 on a bar 560 high gives 100/560*28 = 5, which is
        // "E". A zero height maps to 0 instead of dividing by zero.
        int index = height <= 0 ? 0 : (int) (event.getY() / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                // Indices outside 0..27, from a finger dragged well past either end, are ignored.
                // Staying in one band reports its letter only once.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true for every event claims the gesture, so the later move and up events keep
        // arriving here.
        return true;
    }
}
