/*
 * Shows a car's parameters grouped into five sections. analyzeCarParamenter turns the JSON Data
 * array into options and posts an empty message. The handler then runs initConfig, which adds one
 * name and value row per option to the section that matches its group id from 1 to 5. Options with
 * other ids are not shown. The section layouts are found in initView, so the view must exist
 * before a parse result arrives, and each call adds rows without removing the earlier ones.
 */
package com.garronix.ygcar.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garronix.ygcar.R;
import com.garronix.ygcar.model.Option;
import com.garronix.ygcar.ui.activity.ActivityCarDetailInfo;
import com.garronix.ygcar.ui.base.BaseFragment;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 参数配置Fragment
 */
public class FragmentParameterConfigure extends BaseFragment {
	/**
	 * 基本参数
	 */
	private LinearLayout ll_config_configure_jibencanshu;
	/**
	 * 发动机
	 */
	private LinearLayout ll_config_configure_fadongji;
	/**
	 * 车身及轮胎
	 */
	private LinearLayout ll_config_configure_cheshenjiluntai;
	/**
	 * 安全及操控
	 */
	private LinearLayout ll_config_configure_anquanjicaokong;
	/**
	 * 标准配置
	 */
	private LinearLayout ll_config_configure_biaozhunpeizhi;
	/**
	 * The host activity is used as the inflater context for rows, and the cast fails unless the
	 * host is ActivityCarDetailInfo.
	 */
	private ActivityCarDetailInfo mCarDetail;
	private ArrayList<Option> options = new ArrayList<Option>();
	/**
	 * Runs initConfig on the handler's thread, so the section layouts are changed there even when
	 * parsing happens on another thread.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			initConfig();
			return false;
		}
	});
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view= inflater.inflate(R.layout.fragment_parameterconfigure, null);
		initView(view);
		return view;
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("MainScreen");
		super.onResume();
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("MainScreen");
		super.onPause();
	}
	
	private void initView(View view) {
		mCarDetail = (ActivityCarDetailInfo) getActivity();
		ll_config_configure_biaozhunpeizhi = (LinearLayout) view.findViewById(R.id.ll_config_configure_biaozhunpeizhi);
		ll_config_configure_anquanjicaokong = (LinearLayout) view.findViewById(R.id.ll_config_configure_anquanjicaokong);
		ll_config_configure_cheshenjiluntai = (LinearLayout) view.findViewById(R.id.ll_config_configure_cheshenjiluntai);
		ll_config_configure_fadongji = (LinearLayout) view.findViewById(R.id.ll_config_configure_fadongji);
		ll_config_configure_jibencanshu = (LinearLayout) view.findViewById(R.id.ll_config_configure_jibencanshu);
	}
	
	/**
	 * 解析车辆参数信息
	 * 
	 * @param data
	 */
	public void analyzeCarParamenter(JSONObject data) {
		// Replaces the whole option list; when Data is missing, optJSONArray returns null and that
		// null is passed to Option.analyzeOptionList.
		options = Option.analyzeOptionList(data.optJSONArray("Data"));
		mHandler.sendMessage(Message.obtain());
	}
	
	@SuppressLint("NewApi")
	private void initConfig() {
		int weight = 1;
		LinearLayout.LayoutParams parama = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		parama.weight = weight;
		for (int i = 0; i < options.size(); i++) {
			Option op = options.get(i);
			// The group id picks the section. For example, an option with base id 2 goes under 发动机
			// and one with base id 5 goes under 标准配置.
			if (op.mOptionBaseId == 1) {
				ll_config_configure_jibencanshu.addView(getLinearlayout(op));
			} else if (op.mOptionBaseId == 2) {
				ll_config_configure_fadongji.addView(getLinearlayout(op));
			} else if (op.mOptionBaseId == 3) {
				ll_config_configure_cheshenjiluntai.addView(getLinearlayout(op));
			} else if (op.mOptionBaseId == 4) {
				ll_config_configure_anquanjicaokong.addView(getLinearlayout(op));
			} else if (op.mOptionBaseId == 5) {
				ll_config_configure_biaozhunpeizhi.addView(getLinearlayout(op));
			}
		}
	}

	@SuppressLint("NewApi")
	private LinearLayout getLinearlayout(Option op) {
		// Each row is inflated fresh without a parent, so addView gives it the section's default
		// layout params; the left text shows the display name and the right text the value.
		LinearLayout ll = (LinearLayout) LayoutInflater.from(mCarDetail).inflate(R.layout.item_parameter_configure, null);
		TextView textview_left = (TextView) ll.findViewById(R.id.text_left);
		textview_left.setText(op.mDisplayName);
		TextView textview_right = (TextView) ll.findViewById(R.id.text_right);
		textview_right.setText(op.mOptionValue);
		return ll;
	}
}
