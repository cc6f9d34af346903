/*
 * Shows the PNG images in one stock number's folder as a swipeable pager and returns the last
 * viewed page index when the user backs out. init reads the two intent extras and builds a sorted
 * list of file paths for the adapter. It then keeps an "n/total" label in step with page changes.
 * mCurrentPageIndex is the state shared by the page listener and onBackPressed.
 */
package com.garronix.ygcar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.garronix.ygcar.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.FilePagerAdapter;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

public class ActivityGallery extends Activity {

	private GalleryViewPager mViewPager;
	private TextView mTvIndex;
	/**
	 * Zero-based page shown; taken from the CurrentImgIndex extra, updated on each page change and
	 * sent back as the result.
	 */
	private int mCurrentPageIndex = 0;
	 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Comes after requestWindowFeature, because a window feature cannot be requested once
        // content is set.
        setContentView(R.layout.activity_gallery);
        
        init();
	}
	
	private void init() {
		String stockNumber = getIntent().getStringExtra("StockNumber");
		mCurrentPageIndex = getIntent().getIntExtra("CurrentImgIndex", 0);
		 
        // 获取目录中的图片资源
        final List<String> items = new ArrayList<String>();
		
		try {
			String path = Environment.getExternalStorageDirectory() + "/garronix/image/" + stockNumber;
			File file = new File(path);
			// list() returns null when the folder is missing or unreadable; the loop then throws,
			// the catch below takes it, and the gallery opens with no pages.
			String fname[] = file.list();
			for (String filename : fname) {
				// The whole name must match and is case-sensitive, so "a.PNG" and a bare ".png"
				// are skipped.
				if(filename.matches(".+\\.png")){
					String imgPath = path + "/" + filename;
					items.add(imgPath);
				}
			}
			// list() 不排序：按图片序号排（<i>.png，名字短的序号小），第 i 页即第 i 张
			Collections.sort(items, new Comparator<String>() {
				@Override
				public int compare(String a, String b) {
					// Example: ".../2.png" is one character shorter than ".../10.png", so it sorts
					// first; paths of equal length fall back to plain string order.
					return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
				}
			});
			
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
		
		FilePagerAdapter adapter = new FilePagerAdapter(this, items);

        // 获取自定义的ViewPager
        mViewPager = (GalleryViewPager)findViewById(R.id.vp_viewer);
        mTvIndex = (TextView)findViewById(R.id.tv_page_index);
        
        // 预加载临近的页面
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mCurrentPageIndex);
        
        // Captured by the listener below, so the total stays fixed once the list is built.
        final int size = items.size();
        
        mTvIndex.setText(String.valueOf(mCurrentPageIndex + 1) + "/" + size);
        
        // 监听页面切换
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) { }
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override
			public void onPageSelected(int index) {
				mCurrentPageIndex = index;
				mTvIndex.setText(String.valueOf(mCurrentPageIndex + 1) + "/" + size);
			}
        });

	}
	
	@Override
	public void onBackPressed() {
		// setResult runs before super.onBackPressed finishes the activity, so the caller receives
		// the index.
		Intent intent = new Intent();
		
		intent.putExtra("CurrentImgIndex", mCurrentPageIndex);
		 
		 // 设置结果，并进行传送  
		this.setResult(Activity.RESULT_OK, intent);  
		  
		super.onBackPressed();
	}

}
