/*
 * Acts as a pass-through activity. It reads a bit-flag launch type from its intent, may forward
 * that same intent to a named activity class, and may finish itself. If it stays alive, it
 * finishes the first time it resumes after a pause, so it goes away once the user comes back from
 * the forwarded screen. A new intent resets that state and is handled the same way.
 */
package com.garronix.ygcar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityBlank extends Activity {
	public static final String EXTRA_LAUCH_TYPE = "lauch_type";
	public static final String EXTRA_ACTIVITY_CLASS_NAME = "activity_name";
	
	
	/**
	 * The types are bit masks: finish-self is 0x100, start is 0x1, and clear-top is 0x10|0x1 =
	 * 0x11, so clear-top always includes start. A type of 0x111 starts with clear-top and then
	 * finishes this activity.
	 */
	public static final int LAUCH_TYPE_FINISH_SELF = 0x0001 << 8;//当前activity消亡
	public static final int LAUCH_TYPE_START_ACTIVITY = 0x0001;
	public static final int LAUCH_TYPE_START_ACTIVITY_CLEAR_TOP = 0x0001 << 4| LAUCH_TYPE_START_ACTIVITY;

	private boolean mFinishSelfFlg = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is false on the first resume after onCreate, so the activity survives that
		// resume and only closes on a later return.
		if(mFinishSelfFlg){
			finish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		mFinishSelfFlg = true;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A delivered intent counts as a fresh launch, so a pause that came before it must not
		// close the activity on the next resume.
		mFinishSelfFlg = false;
		handleIntent();
	}
	private void handleIntent(){
		Intent intent = getIntent();
		if(null != intent){
			int  type = intent.getIntExtra(EXTRA_LAUCH_TYPE, 0);
			if(type != 0){
				if((type & LAUCH_TYPE_START_ACTIVITY) == LAUCH_TYPE_START_ACTIVITY){
					String className = intent.getStringExtra(EXTRA_ACTIVITY_CLASS_NAME);
					// The incoming intent is retargeted rather than copied, so every extra,
					// including the launch type itself, travels on to the target.
					intent.setClassName(this, className);
					// Both bits of 0x11 must be set. A type of 0x1 fails this test and falls to
					// the else branch, where all flags on the reused intent are cleared.
					if((type & (LAUCH_TYPE_START_ACTIVITY | LAUCH_TYPE_START_ACTIVITY_CLEAR_TOP)) == (LAUCH_TYPE_START_ACTIVITY | LAUCH_TYPE_START_ACTIVITY_CLEAR_TOP)){
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					} else{
						intent.setFlags(0);
					}
					startActivity(intent);
				}
	
				if((type & LAUCH_TYPE_FINISH_SELF) == LAUCH_TYPE_FINISH_SELF){
					finish();
				}
			}
		}
	} 
	
}
