/*
 * Draws an on/off switch as a rounded track with a white knob, coloured and placed by state. A
 * click flips the state only while slideable is true. It then calls open or close on the listener,
 * if one is set, according to the new state. setState alone redraws but never calls the listener.
 */
package cn.selteto.magpie.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap turns it over while it is slideable and tells the listener.
 */
public class SlideSwitch extends View {
    public interface SlideListener {
        void open();

        void close();
    }

    private boolean state;
    private boolean slideable = true;
    private SlideListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setState(boolean state) {
        this.state = state;
        invalidate();
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        if (slideable) {
            // Flipping first means the listener sees the new state: a switch that was off calls
            // open.
            setState(!state);
            if (listener != null) {
                if (state) {
                    listener.open();
                } else {
                    listener.close();
                }
            }
        }
        // Reached whether or not the switch is slideable, so click listeners still run.
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setColor(state ? 0xFFFFA726 : 0xFFBDBDBD);
        canvas.drawRoundRect(0, 0, w, h, h / 2f, h / 2f, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob's centre sits h/2 from either end and its radius is 3 pixels less than half the
        // height; with w 100 and h 40, an on knob is centred at x 80 with radius 17.
        canvas.drawCircle(state ? w - h / 2f : h / 2f, h / 2f, h / 2f - 3, paint);
    }
}
