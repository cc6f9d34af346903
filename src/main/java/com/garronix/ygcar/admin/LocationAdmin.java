package com.garronix.ygcar.admin;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位管理：一次定位，结果交给监听者后停止
 */
public class LocationAdmin {

	private static LocationAdmin mInstance;
	private final LocationClient mLocationClient;
	private OnLocationListener mListener;

	public interface OnLocationListener {
		void onLocationFailure(int err);

		void onLocation(BDLocation location);
	}

	private LocationAdmin(Context context) {
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				mLocationClient.stop();
				if (mListener == null) {
					return;
				}
				if (location != null && location.getLocType() == BDLocation.TypeNetWorkLocation) {
					mListener.onLocation(location);
				} else {
					mListener.onLocationFailure(location == null ? -1 : location.getLocType());
				}
			}
		});
	}

	public static LocationAdmin getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LocationAdmin(context);
		}
		return mInstance;
	}

	public void startLocation(OnLocationListener listener) {
		mListener = listener;
		mLocationClient.start();
	}
}
