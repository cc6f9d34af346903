/*
 * Shows and hides one floating button as an overlay window through the shared WindowAdmin.
 * createFloatButton builds the button and its layout params on first use and adds the button to
 * the window. removeFloatButton takes it off and drops the reference, and isFloatButtonShowing
 * checks that reference. The params object is kept after removal, so a later button reuses it.
 */
package com.garronix.ygcar.admin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.garronix.ygcar.widget.FloatButton;
import com.garronix.ygcar.widget.satellitemenu.SatelliteMenu;

public class YgWindowAdmin {
	private static YgWindowAdmin sInstance = null;

	private WindowAdmin mWindowAdmin;
	private WindowManager.LayoutParams mLayoutParams;
	private FloatButton mFloatButton;
	private Context mContext;

	private YgWindowAdmin(Context context){
		mWindowAdmin = WindowAdmin.getInstance(context);
		mContext = context;
	}
	
	public static YgWindowAdmin getInstance(Context context){
		if(sInstance == null){
			sInstance = new YgWindowAdmin(context);
		}
		return sInstance;
	}
	
	public void startMainActivity(){
	}
	
	@SuppressLint("RtlHardcoded")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void createFloatButton(){
		mWindowAdmin.getDisplayWidth();
		int height = mWindowAdmin.getDisplayHeight();
		
		// Calling this again while a button is showing re-adds the same view, which WindowManager
		// rejects with an exception, so removeFloatButton must come first.
		if (mFloatButton == null) {
			mFloatButton = new FloatButton(mContext);
			if (mLayoutParams == null) {
				mLayoutParams = new WindowManager.LayoutParams();
				mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
				mLayoutParams.format = PixelFormat.RGBA_8888;
				// The button takes no key focus and does not block touches outside its bounds, so
				// other windows keep receiving them.
				mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
				mLayoutParams.gravity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? Gravity.START  | Gravity.TOP : Gravity.LEFT  | Gravity.TOP;
				mLayoutParams.width = mFloatButton.getViewWidth();
				mLayoutParams.height = mFloatButton.getViewHeight();
				mLayoutParams.x = 0;
				// The button starts at the left edge, offset down by the full display height.
				mLayoutParams.y = height;
			}
		}
		mFloatButton.setLayoutParams(mLayoutParams);
		mWindowAdmin.addView(mFloatButton, mLayoutParams);	
	}
	
	public void removeFloatButton(){
		if(mFloatButton != null){
			mWindowAdmin.removeView(mFloatButton);
			mFloatButton = null;
		}
	}
	
	public boolean isFloatButtonShowing() {
		return mFloatButton == null ?  false : true;
	}
	
	/**
	 * mFloatButton is null before createFloatButton and after removeFloatButton, so this works
	 * only while the button is showing.
	 */
	public SatelliteMenu getSatelliteMenu(){
		return mFloatButton.getSatelliteMenu();
	}
	
	public WindowAdmin getWindowAdmin(){
		return mWindowAdmin;
	}
}
