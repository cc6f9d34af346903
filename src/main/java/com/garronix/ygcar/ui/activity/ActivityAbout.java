/*
 * Shows the about screen. It hides the theme's action bar and lets content draw under a
 * translucent status bar on KitKat and later. It wires the back button to close the screen and
 * decodes two drawables at reduced size into the two image views.
 */
package com.garronix.ygcar.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.garronix.ygcar.R;
import com.garronix.ygcar.ui.base.ThemeActivity;

public class ActivityAbout extends ThemeActivity {

	private ImageButton mBackBtn;
	private ImageView mImg1About, mImg2About;

	private BitmapUtils mBitmapUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	private void initView() {

		mActionBar.hide();
		// Below 4.4 the status bar cannot be made translucent, so the header bar gets a fixed 20px
		// padding on every side instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4 and above
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			RelativeLayout topll = (RelativeLayout) findViewById(R.id.actionbar_about);
			topll.setPadding(20, 20, 20, 20);
		}

		mBackBtn = (ImageButton) findViewById(R.id.back_btn_about);
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityAbout.this.finish();
			}
		});
		
		mImg1About = (ImageView) findViewById(R.id.img1_about);
		mImg2About = (ImageView) findViewById(R.id.img2_about);
		
		BitmapFactory.Options option = new BitmapFactory.Options();
		// A sample size of 2 halves both width and height. A 1000x800 source decodes to 500x400,
		// which uses about a quarter of the memory.
		option.inSampleSize = 2;
		
		 Bitmap bitmap1 = BitmapFactory.decodeResource(getResources(),
				 R.drawable.about1, option);
		  Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(),
	    	      R.drawable.about2, option);
		 
		 mImg1About.setImageBitmap(bitmap1);
		 mImg2About.setImageBitmap(bitmap2);
	}

}
