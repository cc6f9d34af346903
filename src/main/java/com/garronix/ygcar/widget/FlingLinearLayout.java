/*
 * Detects a rightward swipe by hand: dispatchTouchEvent stores the x position at ACTION_DOWN and,
 * at ACTION_UP, shows a toast when the finger has moved more than 50 pixels to the right. The
 * GestureDetector.OnGestureListener callbacks only return fixed values.
 */
package com.garronix.ygcar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.garronix.ygcar.util.ToastUtils;

public class FlingLinearLayout extends LinearLayout implements
        GestureDetector.OnGestureListener {

    private Context mContext;
    private GestureDetector gestureDetector;
    private float startX;
    private float startY;
    private long eventStartTime;

    public FlingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mContext = context;
        gestureDetector = new GestureDetector(mContext, this);
    }

    @SuppressLint("NewApi")
    public FlingLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        // This four-argument LinearLayout constructor exists only from API 21, which is why the
        // lint check is suppressed; defStyleRes is passed as 0.
        super(context, attrs, defStyle, 0);
        mContext = context;
        gestureDetector = new GestureDetector(mContext, this);
    }

    public FlingLinearLayout(Context context) {
        super(context);
        mContext = context;
        gestureDetector = new GestureDetector(mContext, this);
    }

    /**
     * Events are not passed to super or to gestureDetector, so child views receive no touches and the
     * gesture callbacks below are not fed from here.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
            eventStartTime = SystemClock.currentThreadTimeMillis();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            float upX = ev.getX();
            // Example: down at x=100 and up at x=160 gives 60 > 50, so the toast shows. Up at
            // x=140 gives 40, and nothing shows. A leftward move gives a negative difference and
            // never shows it.
            if (upX - startX > 50) {
                ToastUtils.show(mContext, "Fling right");
            }
            // startX is cleared after each gesture and set again by the next ACTION_DOWN, and the
            // up event is reported as not consumed.
            startX = 0;
            return false;
        }

        // Every other action, including DOWN and MOVE, is reported as consumed, so the later
        // events of the gesture keep arriving here.
        return true;
    }


    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

}
