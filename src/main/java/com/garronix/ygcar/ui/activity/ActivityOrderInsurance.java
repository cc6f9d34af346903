/*
 * Collects a contact phone number and the user's stored city, submits an insurance appointment
 * request, and reports the server's answer with toasts. init wires the back, dial, city-picker and
 * confirm controls once. onResume calls initData every time the screen comes to the front, so the
 * city text and code follow whatever LocalDB holds at that point. submitOrderInsurance starts a
 * request tagged with REQUEST_ORDER_INSURANCE and shows a loading dialog. The reply arrives in
 * onPostExecute, which closes the dialog, matches the tag and unpacks a JSON string nested inside
 * the outer response.
 */
package com.garronix.ygcar.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
 * 保险界面
 */
public class ActivityOrderInsurance extends ThemeActivity{

    /**
     * Tag passed to requestServer and compared in onPostExecute, so only this request's reply is
     * handled below.
     */
    private final String REQUEST_ORDER_INSURANCE = "request_order_insurance";

    private TextView mCityNameTv;
    private EditText mPhoneEt;
    /**
     * Stays null until LocalDB returns a city, and is sent in the query string exactly as held.
     */
    private String mCurrentCityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_detail);
        hideActionBar();
        init();
    }

    /**初始化布局*/
    private void init(){
        ImageButton backBtn = (ImageButton) findViewById(R.id.actionbar_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView contactIv = (ImageView) findViewById(R.id.actionbar_imageview_contact);
        contactIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intentTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intentTel);
            }
        });

        mCityNameTv = (TextView) findViewById(R.id.tv_insurance_city);
        mPhoneEt = (EditText) findViewById(R.id.et_insurance_contact_number);
        View cityView = findViewById(R.id.ll_insurance_select_city);
        cityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is awaited here; the city shown is read again from LocalDB in onResume
                // when this screen returns.
                startActivity(new Intent(ActivityOrderInsurance.this, ActivityCity.class));
            }
        });

        TextView confirmTv = (TextView) findViewById(R.id.tv_insurance_confirm_order);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phonenumber = mPhoneEt.getText().toString();
                // Both checks must pass. A 10-digit entry, for example, shows error_phone and
                // sends nothing.
                if(phonenumber.length() == 11 && VerifyUtils.isPhoneNumber(phonenumber)){
                    submitOrderInsurance(phonenumber);
                }else{
                    ToastUtils.showText(ActivityOrderInsurance.this,R.string.error_phone);
                }
            }
        });
    }

    /**
     * If LocalDB has no city, the view text and mCurrentCityCode keep their previous values.
     */
    private void initData(){
        UserCity userCity = LocalDB.getInstance(this).getUserCity();
        if(userCity != null){
            mCityNameTv.setText(userCity.mCityName);
            mCurrentCityCode = userCity.mCityCode;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    /**
     * 提交预约保险
     * @param phoneNumber 联系电话
     * */
    private void submitOrderInsurance(String phoneNumber){
        String url = "https://api.autotrade.example/1/Customer/WantEwService?" + "CityCode=" + mCurrentCityCode + "&UserPhone=" + phoneNumber;
        requestServer(REQUEST_ORDER_INSURANCE, url);
        // The dialog stays up until onPostExecute, which dismisses it before looking at the
        // request code.
        showLoadingDialog();
    }

    @Override
    public void onPostExecute(String requestCode, JSONObject result) {
        cancelLoadingDialog();
        if(REQUEST_ORDER_INSURANCE.equals(requestCode)){
            // StateCode is the outer envelope status. A missing field reads as 0, which takes the
            // request_sever_error branch.
            int stateCode = result.optInt("StateCode");
            if(stateCode == 1000){
                // Data carries a JSON document as a string, so it is parsed a second time below.
                String resultStr = result.optString("Data");

                if(resultStr != null){
                    JSONObject dataObj = null;
                    try {
                        dataObj = new JSONObject(resultStr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable Data ends handling without a toast; the dialog is already
                        // dismissed.
                        return;
                    }
                    int statusCode = dataObj.optInt("StatusCode");
                    // Inner StatusCode 1000 shows ExceptionMessage only when the server sent one;
                    // otherwise the user sees nothing.
                    if(statusCode == 1000){
                        String errorMsg  = dataObj.optString("ExceptionMessage");
                        if(!TextUtils.isEmpty(errorMsg)){
                            ToastUtils.show(this, errorMsg);
                        }
                    }else{
                        // On any other status, an empty ExceptionMessage falls back to the fixed
                        // retry message.
                        String errorMsg  = dataObj.optString("ExceptionMessage");
                        if(!TextUtils.isEmpty(errorMsg)){
                            ToastUtils.show(this,errorMsg);
                        }else{
                            ToastUtils.show(this,"提交失败,请重试");
                        }
                    }
                }
            }else{
                ToastUtils.showText(this,R.string.request_sever_error);
            }
        }
    }
}
