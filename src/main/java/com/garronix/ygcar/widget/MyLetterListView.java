/*
 * Draws a vertical index of "#" and A to Z in rows of equal height and reports the letter under
 * the finger while it is pressed or dragged. mChoose holds the highlighted row for onDraw and is
 * cleared when the touch ends.
 */
package com.garronix.ygcar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garronix.ygcar.R;

/**
 * 字母索引条：竖排 "#"、"A".."Z"，手指按下或滑过某个字母时回调该字母
 */
public class MyLetterListView extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 当前按住的字母下标，-1 为没有 */
	private int mChoose = -1;

	public MyLetterListView(Context context) {
		this(context, null);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setTextSize(getResources().getDimension(R.dimen.letter_text_size));
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each of the 27 letters gets an equal slice of the view's height.
		float singleHeight = (float) getHeight() / LETTERS.length;
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			mPaint.setColor(getResources().getColor(i == mChoose ? R.color.letter_text_chosen : R.color.letter_text));
			// Centres the glyph in its row: with row height 20, ascent -12 and descent 3, row 0
			// draws at 10 + 4.5 = 14.5.
			float y = singleHeight * i + singleHeight / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Maps the touch to a row: y 110 in a 540px view gives 110/540*27 = 5.5, truncated to
			// 5, which is "E".
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// Only a change of row notifies the listener, and touches above or below the view are
			// ignored.
			if (index != mChoose && index >= 0 && index < LETTERS.length) {
				mChoose = index;
				if (mListener != null) {
					mListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		default:
			// Up or cancel clears the highlight.
			mChoose = -1;
			invalidate();
			break;
		}
		// Returning true keeps the following move events coming to this view.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
