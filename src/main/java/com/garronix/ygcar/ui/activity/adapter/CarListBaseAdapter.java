/*
 * Abstract base for car list adapters. It holds the context, the car list by reference and a
 * BitmapUtils loader with loading and failure placeholders and memory-only caching. Subclasses
 * supply the count, items and row views.
 */
package com.garronix.ygcar.ui.activity.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.garronix.ygcar.R;
import com.garronix.ygcar.model.Car;

import java.util.List;

/**
 * 车列表ListView适配器基类
 */
public abstract class CarListBaseAdapter extends BaseAdapter {

	public Context mContext;
	public List<Car> mCarListData;
	// bitmap loader
	public BitmapUtils bitmapUtils;

	public CarListBaseAdapter(Context context, List<Car> carListData) {
		this.mContext = context;
		this.mCarListData = carListData;
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.img_loadding);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.imagedefault);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configDiskCacheEnabled(false);
	}

}
