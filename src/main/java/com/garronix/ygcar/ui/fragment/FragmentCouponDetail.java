/*
 * Fills the coupon detail layout from a CouponInfo given beforehand, putting each field into its
 * own TextView, most of them through a formatted string resource.
 */
package com.garronix.ygcar.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.model.CouponInfo;

/**
 * 优惠券详情：显示列表里没有的描述、有效期、状态、优惠码和二维码信息
 */
public class FragmentCouponDetail extends Fragment {
	private CouponInfo mCouponInfo;

	/**
	 * 设置要显示的优惠券, 须在显示前调用
	 * 
	 * @param couponInfo
	 */
	public void setCouponInfo(CouponInfo couponInfo) {
		// The coupon is held only in a field, not in fragment arguments, so it must be set before
		// onCreateView runs.
		this.mCouponInfo = couponInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View main = inflater.inflate(R.layout.fragment_coupon_detail, container, false);
		// A null coupon here ends in a NullPointerException on the first field read.
		CouponInfo info = mCouponInfo;
		setText(main, R.id.tv_coupon_detail_title, info.title);
		setText(main, R.id.tv_coupon_detail_price, getString(R.string.coupon_detail_price, info.price));
		setText(main, R.id.tv_coupon_detail_status, getString(R.string.coupon_detail_status, info.status));
		// The validity string takes two arguments, start time then end time, in that order.
		setText(main, R.id.tv_coupon_detail_validity,
				getString(R.string.coupon_detail_validity, info.startTime, info.endTime));
		setText(main, R.id.tv_coupon_detail_rm_code, getString(R.string.coupon_detail_rm_code, info.rmCode));
		setText(main, R.id.tv_coupon_detail_qr_code, getString(R.string.coupon_detail_qr_code, info.qrCode));
		setText(main, R.id.tv_coupon_detail_description, info.description);
		return main;
	}

	/**
	 * Each id must name a TextView inside main, because the found view is cast without a check.
	 */
	private void setText(View main, int id, String text) {
		((TextView) main.findViewById(id)).setText(text);
	}
}
