/*
 * Runs a phone login that uses an SMS code. A valid phone number enables the code button. Its
 * request saves the phone under the "userPhone" preference and starts a 600-second countdown. The
 * code response saves the "Encrypt" and "Expire" preferences. Typing six code digits, or pressing
 * login, then posts the phone, the code and those two values to the login endpoint. Both requests
 * share onPostExecute, which tells them apart by request code. The preferences carry state from
 * the code step to the login step, so a separate 5-second timer is left to poll connectivity while
 * the offline banner is shown.
 */
package com.garronix.ygcar.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.AndroidUtils;
import com.garronix.ygcar.util.Flog;
import com.garronix.ygcar.util.IntentUtils;
import com.garronix.ygcar.util.PrefsUtils;
import com.garronix.ygcar.util.ToastUtils;
import com.garronix.ygcar.util.VerifyUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class ActivityLogin extends ThemeActivity {

    /**
     * Request codes passed to requestServer and requestServerByPost, then matched in onPostExecute
     * to route each response.
     */
    public static final String REQUEST_CODE_LOGIN = "request_code_login";
    public static final String REQUEST_CODE_GET_AUTHCODE = "request_code_get_authcode";

    private EditText mEtPhoneNumber, mEtAuthCode;
    private TextView mTvErrorPhone, mTvErrorAuthCode, mNetWarnningTips;
    private Button mBtnGetAuthCode, mBtnLogin;
    private String mAuthCode;

    /**
     * Resend countdown; it is rebuilt on every code request and nulled by stopTimer, so a non-null
     * value means a countdown is running.
     */
    private CountDownTimer mCountdownTimer = null;
    /**
     * Set to 600 seconds before a countdown is built; the countdown length in milliseconds is
     * derived from it.
     */
    private int mRemainderTime = 0;
    /**
     * One-shot 5-second connectivity check that re-arms itself from its own onFinish while the
     * device stays offline.
     */
    private CountDownTimer mCheckNetTimer;

    private ImageButton mBackBtn;
    private String mExpire;
    private String mEncrypt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run first, because setListener attaches listeners to the views it looks
        // up.
        initView();
        setListener();
    }

    @Override
    protected void onResume() {
        // Checked on every resume, so the banner reflects connectivity changed while the screen
        // was away, e.g. in the settings app opened from the banner itself.
        if (checkNetState()) {
            mNetWarnningTips.setVisibility(View.GONE);
        } else {
            mNetWarnningTips.setVisibility(View.VISIBLE);
            startCheckNetTimer();
        }
        super.onResume();
    }

    private void initView() {

        mActionBar.hide();
        // From KitKat on, the status bar is made translucent; on older versions the top bar gets
        // 20px padding on every side instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            RelativeLayout topRl = (RelativeLayout) findViewById(R.id.actionbar_login_activity);
            topRl.setPadding(20,20,20,20);
        }
        mNetWarnningTips = (TextView) findViewById(R.id.tv_error_net_tips);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mEtAuthCode = (EditText) findViewById(R.id.et_auth_code);

        mTvErrorPhone = (TextView) findViewById(R.id.tv_error_phone);
        mTvErrorPhone.setText("");

        mTvErrorAuthCode = (TextView) findViewById(R.id.tv_error_auth_code);
        mTvErrorAuthCode.setText("");

        mBtnGetAuthCode = (Button) findViewById(R.id.btn_get_auth_code);
        mBtnLogin = (Button) findViewById(R.id.btn_login);

        mBackBtn = (ImageButton) findViewById(R.id.back_btn_login);

    }

    private void setListener() {
        mBtnGetAuthCode.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);

        mNetWarnningTips.setOnClickListener(this);

        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-evaluates the whole text, so the button is enabled only while
                // the full current input passes VerifyUtils.isPhoneNumber.
                if (checkPhoneValide(String.valueOf(s))) {
                    mBtnGetAuthCode.setEnabled(true);
                } else {
                    mBtnGetAuthCode.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error text only appears at exactly 11 characters, so a number still being
                // typed, e.g. 5 digits, shows no error even though the button stays disabled.
                if (s.length() == 11) {
                    if (!checkPhoneValide(String.valueOf(s))) {
                        mTvErrorPhone.setText(getString(R.string.error_phone));
                    } else {
                        mTvErrorPhone.setText("");
                    }
                } else {
                    mTvErrorPhone.setText("");
                }
            }
        });

        mEtAuthCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 验证码由服务器核对：已获取验证码时，输满 6 位即登录
                String encrypt = PrefsUtils.getString(ActivityLogin.this, "Encrypt");
                // An empty "Encrypt" means no code response has been stored since the last request
                // (getAuthCode removes it), so the field then ignores input.
                if (!TextUtils.isEmpty(encrypt)) {
                    mTvErrorAuthCode.setText("");

                    // Reaching 6 characters submits at once; the login button is also enabled so
                    // the same code can be sent again.
                    if (s.length() == 6) {
                        userLogin();
                        mBtnLogin.setEnabled(true);
                    } else {
                        mBtnLogin.setEnabled(false);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(int viewId) {
        super.onClick(viewId);

        switch (viewId) {
            case R.id.tv_error_net_tips:
                // Opens the system settings app by its package name so the user can turn on a
                // network.
                IntentUtils.startMainActivity(ActivityLogin.this, "com.android.settings");
                break;
            case R.id.btn_get_auth_code:
                getAuthCode();
                break;
            case R.id.btn_login:
                userLogin();
                break;
            default:
                break;
        }

    }

    /**
     * 获取验证码
     */
    private void getAuthCode() {
        // When offline no request is sent; the banner and the 5-second poll take over.
        if (!checkNetState()) {
            mNetWarnningTips.setVisibility(View.VISIBLE);
            ToastUtils.show(ActivityLogin.this, "当前网络不可用！");
            startCheckNetTimer();

        } else {
            String phone = mEtPhoneNumber.getText().toString();
            // Saved before the request so that userLogin can later reject a phone number edited
            // after the code was sent.
            PrefsUtils.putValue(ActivityLogin.this, "userPhone", phone);
            // The countdown starts before any response arrives, locking the button and the phone
            // field for the first 60 seconds.
            startCountdownTimer();
            String requestUrl = "https://api.garronix.com.cn/1/Customer/GetVerifyCode?" + getRequestHander(ActivityLogin.this)
                    + "&PhoneNumber=" + phone;
            requestServer(REQUEST_CODE_GET_AUTHCODE, requestUrl);
            // Removing the old "Encrypt" makes the code field inert until onPostExecute stores the
            // new value.
            PrefsUtils.removeKey(ActivityLogin.this, "Encrypt");
            // The typed code is cleared and login disabled, since any code typed so far belongs to
            // the previous request.
            if (!mEtAuthCode.getText().toString().equals(mEtAuthCode)) {
                mEtAuthCode.setText("");
                mBtnLogin.setEnabled(false);
            }
        }


    }

    /**
     * 用户登陆
     */
    private void userLogin() {

        if (!checkNetState()) {
            mNetWarnningTips.setVisibility(View.VISIBLE);
            ToastUtils.show(ActivityLogin.this, "当前网络不可用！");
            startCheckNetTimer();
        } else {

            String currentPhone = mEtPhoneNumber.getText().toString();
            // Compares against the phone used for the last code request; a mismatch only shows a
            // toast and sends nothing.
            if (!currentPhone.equals(PrefsUtils.getString(ActivityLogin.this, "userPhone"))) {
                ToastUtils.show(ActivityLogin.this, "当前手机号与获取验证码手机号不一致，请重新获取验证码!");
            } else {
                try {
                    List<NameValuePair> requestParams = new ArrayList<>();
                    requestParams.add(new BasicNameValuePair("UserPhone", PrefsUtils.getString(ActivityLogin.this, "userPhone")));
                    requestParams.add(new BasicNameValuePair("VerifCode", mEtAuthCode.getText().toString()));
                    // "Encrypt" is URL-encoded as UTF-8 before being added; any exception while
                    // the request is built is only logged, and no request or dialog follows.
                    requestParams.add(new BasicNameValuePair("Encrypt", URLEncoder.encode(PrefsUtils.getString(ActivityLogin.this, "Encrypt"), "utf-8")));
                    requestParams.add(new BasicNameValuePair("Expire", PrefsUtils.getString(ActivityLogin.this, "Expire")));

                    String requestUrl = "https://api.garronix.com.cn/1/Customer/Login?" + getRequestHander(ActivityLogin.this);
                    requestServerByPost(REQUEST_CODE_LOGIN, requestUrl, requestParams);
                    showLoadingDialog();
                } catch (Exception e) {
                    Flog.e(e);
                }
            }
        }
    }

    //判断网络状态
    private boolean checkNetState() {
        // An APN type of -1 from AndroidUtils counts as no connection; every other value counts as
        // online.
        if (AndroidUtils.getAPNType(ActivityLogin.this) == -1) {
            return false;
        } else {
            return true;
        }
    }

    // 验证输入手机号是否有效
    private boolean checkPhoneValide(String phoneNumber) {
        return VerifyUtils.isPhoneNumber(phoneNumber);

    }

    @Override
    public void onPreExecute(boolean showLoadDialog) {
        super.onPreExecute(showLoadDialog);
    }

    @Override
    public void onPostExecute(String requestCode, JSONObject result) {
        super.onPostExecute(requestCode, result);

        // validateData decides whether the response is usable. For the code request a rejected
        // response is dropped silently; for login it marks the code as wrong and disables the
        // button.
        if (validateData(result, false)) {
            if (requestCode.equals(REQUEST_CODE_GET_AUTHCODE)) {
                String jsonData = result.optString("Data");
                JSONObject totalData = null;
                try {
                    totalData = new JSONObject(jsonData);
                    // Both values are sent back in the login post; storing "Encrypt" also arms the
                    // code field's auto-login.
                    PrefsUtils.putValue(ActivityLogin.this, "Encrypt", totalData.optString("Encrypt"));
                    PrefsUtils.putValue(ActivityLogin.this, "Expire", totalData.optString("Expire"));
                    mEtAuthCode.requestFocus();
                    ToastUtils.show(ActivityLogin.this, "验证码已发送!");
                } catch (Exception e) {
                    Flog.e(e);
                }

            } else if (requestCode.equals(REQUEST_CODE_LOGIN)) {
                String jsonData = result.optString("Data");
                JSONObject totalData = null;
                try {
                    // A malformed "Data" string is logged and leaves totalData null, which ends
                    // handling with no message.
                    totalData = new JSONObject(jsonData);
                } catch (Exception e) {
                    Flog.e(e);
                }
                if (totalData == null) {
                    return;
                }

                // 1000 is handled as success and 1306 as an expired code; any other StateCode
                // gives no feedback.
                if (totalData.optInt("StateCode") == 1000) {
                    String phone = totalData.optString("UserPhone");
                    if (!TextUtils.isEmpty(phone)) {
                        getCurrentUser().setPhoneNumber(phone);
                    }
                    getCurrentUser().setId(totalData.optString("UserId"));
                    getCurrentUser().setUserValide(true);
                    // The updated user (phone, id, valid flag) is saved to LocalDB before the
                    // screen closes.
                    LocalDB.getInstance(ActivityLogin.this).updateUserInfo(getCurrentUser());
                    ToastUtils.show(ActivityLogin.this, "登录成功!");
                    // Without a "login_source" extra the person center is opened; with it,
                    // RESULT_OK is returned to the caller that started this screen.
                    if (!getIntent().hasExtra("login_source")) {
                        Intent intent = new Intent();
                        intent.setClass(this, ActivityPersonCenter.class);
                        startActivity(intent);
                    } else {
                        setResult(Activity.RESULT_OK);
                    }
                    finish();
                } else if (totalData.optInt("StateCode") == 1306) {
                    ToastUtils.show(ActivityLogin.this, "验证码已过期!");
                }
            }
        } else if (requestCode.equals(REQUEST_CODE_LOGIN)) {
            mTvErrorAuthCode.setText(getString(R.string.error_auth_code));
            mBtnLogin.setEnabled(false);
        }
    }

    private void startCountdownTimer() {
        mRemainderTime = 600;
        // Cancels any running countdown first; because stopTimer nulls the field, the null check
        // below always passes and a fresh 600000 ms timer with 1 s ticks is built.
        stopTimer();
        if (mCountdownTimer == null) {
            mCountdownTimer = new CountDownTimer(mRemainderTime * 1000, 1000) {

                public void onTick(long millisUntilFinished) {

                    // Remaining seconds minus 540 is the lock time left. At 599000 ms the button
                    // reads "(59s)". Once 540 s remain, 60 seconds after the request, the value is
                    // 0 and the resend branch runs for the last nine minutes.
                    if ((int) ((millisUntilFinished / 1000) - 540) > 0) {
                        mBtnGetAuthCode.setText("获取验证码" + "  (" + (millisUntilFinished / 1000 - 540) + "s)");
                        mBtnGetAuthCode.setEnabled(false);
                        mEtPhoneNumber.setEnabled(false);

                    } else {
                        // After the lock the phone field is editable again and the button follows
                        // phone validity, so an edited number that is invalid shows the error.
                        mBtnGetAuthCode.setText("重新发送 ");

                        String phone = mEtPhoneNumber.getText().toString();
                        mEtPhoneNumber.setEnabled(true);
                        if (checkPhoneValide(phone)) {
                            mBtnGetAuthCode.setEnabled(true);
                        } else {
                            mBtnGetAuthCode.setEnabled(false);
                            mTvErrorPhone.setText(getString(R.string.error_phone));
                        }
                    }
                }

                // Runs after the full 600 s; it repeats the unlock and releases the timer through
                // stopTimer.
                public void onFinish() {
                    mRemainderTime = 0;
                    mBtnGetAuthCode.setText("重新发送 ");
                    mBtnGetAuthCode.setEnabled(true);
                    mEtPhoneNumber.setEnabled(true);
                    String phone = mEtPhoneNumber.getText().toString();
                    if (checkPhoneValide(phone)) {
                        mBtnGetAuthCode.setEnabled(true);
                    } else {
                        mBtnGetAuthCode.setEnabled(false);
                        mTvErrorPhone.setText(getString(R.string.error_phone));
                    }

                    stopTimer();
                }
            };
            mCountdownTimer.start();
        }

    }

    private void stopTimer() {

        if (mCountdownTimer != null) {

            mCountdownTimer.cancel();
            mCountdownTimer = null;

        }

    }

    private void startCheckNetTimer() {
        cancelCheckNetTimer();
        // A single 5-second interval: onTick does nothing and all the work happens in onFinish.
        mCheckNetTimer = new CountDownTimer(5000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (mNetWarnningTips.getVisibility() == View.GONE) {
                    cancelCheckNetTimer();
                }
                // When online, the banner is hidden and polling ends. When still offline, another
                // 5-second check is armed through startCheckNetTimer, which first cancels this
                // one.
                if (checkNetState()) {
                    mNetWarnningTips.setVisibility(View.GONE);
                } else {
                    startCheckNetTimer();
                }
            }
        };

        mCheckNetTimer.start();

    }

    private void cancelCheckNetTimer() {
        if (mCheckNetTimer != null) {
            mCheckNetTimer.cancel();
            mCheckNetTimer = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so that no tick or finish callback touches this activity's
        // views after destruction.
        stopTimer();
        cancelCheckNetTimer();

    }
}
