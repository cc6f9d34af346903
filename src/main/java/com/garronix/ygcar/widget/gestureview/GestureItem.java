/*
 * A circular touch target for a gesture pattern. It draws a ring whose colour follows its current
 * mode, with an optional white text label centred on top. The size comes from the measured bounds.
 * onMeasure must run before onDraw, because it sets the centre and radius that drawing uses.
 * setMode stores a new mode and requests a redraw.
 */
package com.garronix.ygcar.widget.gestureview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class GestureItem extends View{
	/**
	 * The direction flags use bits 0 to 7, so several can be OR-ed into one int.
	 */
	public static final int ARROW_TOP = 1<<0;
	public static final int ARROW_TOP_RIGHT = 1<<1;
	public static final int ARROW_RIGHT = 1<<2;
	public static final int ARROW_RIGHT_BOTTOM = 1<<3;
	public static final int ARROW_BOTTOM = 1<<4;
	public static final int ARROW_BOTTOM_LEFT = 1<<5;
	public static final int ARROW_LEFT = 1<<6;
	public static final int ARROW_LEFT_TOP = 1<<7;
	
	/**
	 * The mode flags sit above the direction bits, at bits 8 to 10, so one mode can share an int
	 * with direction bits.
	 */
	public static final int MODE_NORMAL = 1<<8;  //正常，
	public static final int MODE_SELECTED = 1<<9;//被选中 
	public static final int MODE_ERROR = 1<<10;  //错误状态
	
	 
	
	private static final int COLOR_WHITE = 0xffffffff;
	private static final int COLOR_NORMAL = 0xFFFDE8D6;
	private static final int COLOR_SELECTED = 0xFFFFC97C;
	private static final int COLOR_SELECTED_FILL = 0x1effffff;
	private static final int COLOR_ERROR = 0xffff0000;      //错误颜色
 	
	private int mode = MODE_NORMAL;   
	private String mShowLabel;
	private int centerX;
	private int centerY;
	private int width;
	private int height;
	private int radius;  
	private int arrowDistance;
	private Paint paint; 
	private Path arrow;
	private float innerRate = 0.3f;
	private float outerWidthRate = 1.0f;
	private float outerRate = 0.96f;                //外圆半径与半径的比率，该值越大，圆越大
	private float arrowRate = 0.01f;                //箭头大小与半径的比率，值越大箭头越大
	private float arrowDistanceRate = 0;            //箭头相对中心上移距离与半径的比率
	private int paintWidth = 5;                     //画圆线粗细
	private Rect fontMeasureRect = new Rect();
	private int mTxtSize = 26;
	private float mTxtScaleX = 0.9f;
	public GestureItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public GestureItem(Context context) {
		this(context,null);
		init(context);
	}
	public GestureItem(Context context, AttributeSet attrs) {
		this(context, attrs,0);
		init(context);
	} 
	/**
	 * Uses a 40 px label on displays wider than 720 px, and the default 26 px otherwise.
	 */
	private void init( Context context){
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if(wm.getDefaultDisplay().getWidth()>720){
			mTxtSize = 40;
			mTxtScaleX = 0.9f; 
		}
	}
	public void setShowLabel(String label ){
		mShowLabel = label;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The radius is half the smaller side. For example, 200 by 150 gives a centre of (100, 75)
		// and a radius of 75.
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		centerX = width / 2;
		centerY = height / 2;
		radius = width > height?height:width;
		radius/=2;
		// The path is built only on the first measure, so later size changes do not move it. With
		// arrowRate 0.01, a radius of 75 gives an arrowWidth of 0.
		if (arrow == null) {
			arrowDistance = (int) (radius * arrowDistanceRate);
			int arrowWidth = (int) (radius * arrowRate);

			// 三角形箭头
			arrow = new Path();
			arrow.moveTo(-arrowWidth + centerX, centerY + arrowWidth
					- arrowDistance);
			arrow.lineTo(centerX, centerY - arrowDistance);
			arrow.lineTo(centerX + arrowWidth, centerY + arrowWidth
					- arrowDistance);
			arrow.close();
		}
	}
	/**
	 * Calls invalidate so the ring colour changes on the next frame.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		invalidate();
	}
	public int getMode() {
		return mode;
	}
	@Override
	public void onDraw(Canvas canvas) {
		// The 0x0f00 mask keeps only the mode bits. MODE_SELECTED|ARROW_TOP (0x201) becomes 0x200
		// and still draws the selected ring, while a value with no matching mode bit draws no
		// ring.
		switch (mode & 0x0f00) {
		case MODE_NORMAL:{ 
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(COLOR_NORMAL);
			paint.setStrokeWidth(paintWidth);
			// With outerRate 0.96, a radius of 75 gives a 72 px ring. Its 5 px stroke then reaches
			// 74.5 px, which keeps it inside the view.
			canvas.drawCircle(centerX, centerY, radius*outerRate, paint);
		}
			break;
		case MODE_SELECTED: {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(COLOR_SELECTED);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(COLOR_SELECTED);
			paint.setStrokeWidth(paintWidth);
			canvas.drawCircle(centerX, centerY,  radius*outerRate, paint); 
		} 
			break; 
		case MODE_ERROR: { 
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(COLOR_ERROR);
			paint.setStrokeWidth(paintWidth);
			canvas.drawCircle(centerX, centerY,  radius*outerRate, paint); 
		} 
			break;  
		default:
			break;
		}
		// The label is drawn after the ring, so it appears on top of it. The x position subtracts
		// half the measured text width to centre it. The baseline is a quarter of the text height
		// below the centre.
		if(!TextUtils.isEmpty(mShowLabel)){
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(COLOR_WHITE);
			paint.setTextSize(mTxtSize); 
			paint.setTextScaleX(mTxtScaleX);
			paint.getTextBounds(mShowLabel, 0, mShowLabel.length(), fontMeasureRect);
			canvas.drawText(mShowLabel, centerX-fontMeasureRect.width()/2, centerY + fontMeasureRect.height()/4 , paint);
		} 
	}

}
