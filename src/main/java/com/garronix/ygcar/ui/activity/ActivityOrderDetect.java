/*
 * Books a car inspection. The user picks a city in ActivityCity, enters an 11-digit phone number
 * and confirms, which sends a GET request carrying the current city code and the phone. The city
 * is the user city stored in LocalDB, reread in every onResume, so a choice made in ActivityCity
 * appears once this screen returns. onPostExecute unwraps the nested JSON "Data" string and shows
 * either the server's message or a generic failure.
 */
package com.garronix.ygcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.model.UserCity;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.ToastUtils;
import com.garronix.ygcar.util.VerifyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约检测
 */
public class ActivityOrderDetect extends ThemeActivity{
	
	private TextView mCityNameTv;
    private EditText mPhoneEt;
	/**
	 * Identifies this screen's only request inside onPostExecute.
	 */
	private final String REQUEST_ORDER_DETECT = "request_order_detect";
	
	/**
	 * Stays null until a stored city is found by initData.
	 */
	private String mCurrentCityCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detect);
		hideActionBar();
		
		init();
	}
	
	private void init() {
		TextView titleTv = (TextView) findViewById(R.id.actionbar_textview_title);
		ImageButton backBtn = (ImageButton) findViewById(R.id.actionbar_btn_back);
		titleTv.setText(R.string.detect_car);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mCityNameTv = (TextView) findViewById(R.id.tv_order_detect_city);
        mPhoneEt = (EditText) findViewById(R.id.et_order_detecti_phone_number);

		View cityView = findViewById(R.id.ll_order_detect_select_city);
		cityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen city is not returned as a result; initData reads it from LocalDB when
				// this screen resumes.
				startActivity(new Intent(ActivityOrderDetect.this, ActivityCity.class));
			}
		});

        TextView orderDetTv = (TextView) findViewById(R.id.tv_order_detect_confirm_order);
        orderDetTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenumber = mPhoneEt.getText().toString();
                // The phone needs both a length of exactly 11 and a pass from
                // VerifyUtils.isPhoneNumber; otherwise only the error toast is shown.
                if (phonenumber.length() == 11 && VerifyUtils.isPhoneNumber(phonenumber)) {
                    submitOrderDetect(phonenumber);
                } else {
                    ToastUtils.showText(ActivityOrderDetect.this, R.string.error_phone);
                }
            }
        });
	}
	/**
	 * Leaves the label and the city code unchanged when no city is stored.
	 */
	private void initData() {
		UserCity userCity = LocalDB.getInstance(this).getUserCity();
		if (userCity != null) {
			mCityNameTv.setText(userCity.mCityName);
			mCurrentCityCode = userCity.mCityCode;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

    private void submitOrderDetect(String phoneNumber) {
        // Uses whichever city code initData loaded last.
        final String url = "https://api.garronix.com.cn/1/Inventory/WantDetec?CityCode=" + mCurrentCityCode + "&UserPhone=" + phoneNumber;
        requestServer(REQUEST_ORDER_DETECT, url);
        showLoadingDialog();
    }

	@Override
	public void onPostExecute(String requestCode, JSONObject result) {
		// The dialog from submitOrderDetect is closed before any response check, so it goes away
		// on every path.
		cancelLoadingDialog();
		if (REQUEST_ORDER_DETECT.equals(requestCode)) {
			// There are two levels of status: an outer StateCode of 1000 means the call went
			// through, and the inner StatusCode in the "Data" JSON string tells whether the
			// booking itself succeeded.
			int stateCode = result.optInt("StateCode");
			if (stateCode == 1000) {
				String resultStr = result.optString("Data");
				if (resultStr != null) {
					try {
						// If "Data" is not valid JSON, the stack trace is printed and nothing is
						// shown to the user.
						result = new JSONObject(resultStr);
					} catch (JSONException e) {
						e.printStackTrace();
						return;
					}
					int statusCode = result.optInt("StatusCode");
					// On success only a non-empty ExceptionMessage is shown; otherwise the screen
					// stays silent.
					if (statusCode == 1000) {//成功
                        String errorMsg = result.optString("ExceptionMessage");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.show(this,errorMsg);
                        }
					} else {//出错了
                        // On failure the server's message is preferred, with a generic retry
                        // prompt as the fallback.
                        String errorMsg = result.optString("ExceptionMessage");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtils.show(this,errorMsg);
                        } else {
                            ToastUtils.show(this,"提交失败,请重试");
                        }
                    }
				}
			} else {//出错了
                ToastUtils.showText(this, R.string.request_sever_error);
			}
		}
	}
}
