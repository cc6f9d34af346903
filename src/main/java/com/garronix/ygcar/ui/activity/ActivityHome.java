/*
 * Runs the home screen: it plays entrance animations, wires its buttons to onClick and loads city
 * data by sending tagged requests through requestServer. Responses arrive in onPostExecute, which
 * picks a branch by the tag string and updates the car count, the introduction link, the event
 * page and the sell/detect links. With no saved city, initData opens the city picker instead, and
 * every resume after the first reloads the data. A push link from the starting intent is held in
 * mPushUrl until the event response decides how to open it.
 */
package com.garronix.ygcar.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.FilterCondition;
import com.garronix.ygcar.model.UserCity;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.ToastUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class ActivityHome extends ThemeActivity implements View.OnClickListener {
    private TextView mDingWeiTxt;
    private ImageButton mLogImgBnt;
    private ImageButton mSaoErWeiMaImgBtn;
    private ImageButton mZhenShiCheYuanBtn;
    private ImageButton mZhuanYeJianCeBtn;
    private ImageButton mXianXingPeiFuBtn;
    private ImageButton mVIPFuWuBtn;
    private TextView mCarCountText;
    private Button mChaKanBnt;
    private ImageButton mSouSuoBtn;
    private TextView mShiChangJieShaoTxt;
    private Button mSellCarBtn;
    private RelativeLayout mDetectRl;
    private RelativeLayout mShiChangJieShaoRL;

    /**
     * Request tags: each is passed to requestServer and compared in onPostExecute to choose the
     * response branch, so the four values must stay distinct.
     */
    private String mGetCarCount = "getCarCount";
    private String mGetAboutUrl = "getAbout";
    private String mGetEvent = "getEvent";
    private String mGetGoLink = "getGoLink";

    /**
     * Link from the About response, opened by the introduction text; empty until then or when the
     * server sends none.
     */
    private String mAboutUrl = "";
    /**
     * Last event URL opened here. It starts empty, so the first non-empty event URL opens a page,
     * and later responses with the same URL, such as after an onResume reload, open nothing.
     */
    private String mEventUrl = "";
    /**
     * Link from the push_url extra; emptied as soon as a launch has used it, so it opens at most
     * once.
     */
    private String mPushUrl = "";
    /**
     * False until the first onResume has run.
     */
    private boolean mResumedOnce;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // mActionBar comes from ThemeActivity; it is hidden because the layout supplies its own
        // top bar.
        mActionBar.hide();

        // From KitKat the status bar is translucent and the content draws under it; older versions
        // get fixed padding on the top bar instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            RelativeLayout topRl = (RelativeLayout) findViewById(R.id.actionbar_home_activity);
            topRl.setPadding(20, 20, 20, 20);
        }

        // Order matters: initListener and initData use the views that initview looks up, and
        // initData may already send requests.
        initview();
        initListener();
        initData();

        // 友盟自动更新
        UmengUpdateAgent.update(this);

        // Only the event branch of onPostExecute reads this, and the value stays set until that
        // branch opens it.
        mPushUrl = getIntent().getStringExtra("push_url");

        // 注册到推送服务
        PushAgent pushAgent = PushAgent.getInstance(this);
        // The registration callback only logs the device token.
        pushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(String registrationId) {
                Log.d("device_token", registrationId);
            }
        });

        // The Go response fills the sell-car and detect links, so the sell button shows a toast
        // until it has arrived.
        String getGoUrl = "https://api.usedcar.example/1/User/Go?" + getRequestHander(this);

        requestServer(mGetGoLink, getGoUrl);
    }

    /**
     * Loads the home data for the saved city, or opens the city picker when none is saved. Three
     * requests go out: the car count filtered by city, the city's About link, and the current
     * event for the city and the user's phone.
     */
    private void initData() {
        UserCity uc = LocalDB.getInstance(this).getUserCity();
        if (uc != null) {
            mDingWeiTxt.setText(uc.mCityName);

            FilterCondition fc = new FilterCondition();
            // Page 1 with only the city code set is the filter for the count query.
            fc.mPageIndexCondition = 1;
            fc.mCityCodeCondition = uc.mCityCode;
            String getCarCount = "https://api.usedcar.example/1/Inventory/GetInventoryCount?" + getRequestHander(this) + "&"
                    + fc.getCondition();

            requestServer(mGetCarCount, getCarCount);

            // An empty city code becomes "All" for the About and event requests only; the count
            // request keeps the raw code through fc.
            String cityCode = uc.mCityCode;
            if (TextUtils.isEmpty(cityCode)) {
                cityCode = "All";
            }

            String getAboutUrl = "https://api.usedcar.example/1/City/About?" + getRequestHander(this) + "&CityCode="
                    + cityCode;
            requestServer(mGetAboutUrl, getAboutUrl);

            String userPhone = getCurrentUser().getPhoneNumber();
            // A user with no phone number sends an empty UserPhone value.
            String getEvent = "https://api.usedcar.example/Activity/Activity/GetActivity?" + getRequestHander(this)
                    + "&CityCode=" + cityCode + "&UserPhone=" + (userPhone == null ? "" : userPhone);
            requestServer(mGetEvent, getEvent);

        } else {
            // Started without a result, so a newly picked city can only show up through the reload
            // in onResume when this screen returns.
            Intent intent = new Intent(this, ActivityCity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate has loaded the home data (or opened the city picker) already, so only a later resume
        // reloads it, e.g. city data after returning from the city picker.
        if (mResumedOnce) {
            initData();
        }
        mResumedOnce = true;
    }

    private void initListener() {
        mZhenShiCheYuanBtn.setOnClickListener(this);
        mZhuanYeJianCeBtn.setOnClickListener(this);
        mXianXingPeiFuBtn.setOnClickListener(this);
        mVIPFuWuBtn.setOnClickListener(this);
        mLogImgBnt.setOnClickListener(this);
        mSaoErWeiMaImgBtn.setOnClickListener(this);
        mDingWeiTxt.setOnClickListener(this);
        mChaKanBnt.setOnClickListener(this);
        mSouSuoBtn.setOnClickListener(this);
        mShiChangJieShaoTxt.setOnClickListener(this);
        mSellCarBtn.setOnClickListener(this);
        mDetectRl.setOnClickListener(this);
    }

    @Override
    public void onPostExecute(String requestCode, JSONObject json) {
        super.onPostExecute(requestCode, json);

        String dataStr = json.optString("Data");
        JSONObject data = null;
        try {
            data = new JSONObject(dataStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (requestCode.equals(mGetCarCount)) {
            long carCount = data.optLong("Count");

            DecimalFormat decimalFormat = new DecimalFormat("#,###");// 格式化设置
            // Count is read as a whole number (a missing one as 0). 1234567 is shown as
            // "1,234,567".
            String countText = decimalFormat.format(carCount);

            if (countText.indexOf(",") != -1) {
                countText = countText.replace(",", ",");
            }

            // 设置字体
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/helvetica-light.otf");
            mCarCountText.setTypeface(tf);

            mCarCountText.setText(countText);
        } else if (requestCode.equals(mGetAboutUrl)) {
            // A missing Url becomes empty. That hides the row with INVISIBLE, which keeps its
            // space, and disables the text so taps on it do nothing.
            mAboutUrl = data.optString("Url");
            if (!TextUtils.isEmpty(mAboutUrl)) {
                mShiChangJieShaoRL.setVisibility(View.VISIBLE);
                mShiChangJieShaoTxt.setEnabled(true);
            } else {
                mShiChangJieShaoRL.setVisibility(View.INVISIBLE);
                mShiChangJieShaoTxt.setEnabled(false);
            }
        } else if (requestCode.equals(mGetEvent)) {
            // Code 1000 carries an event in a nested Data object, code 1200 clears the saved event
            // URL, and any other code shows ExceptionMessage if one is present.
            if (data.optInt("StatusCode") == 1000) {
                JSONObject eventData = data.optJSONObject("Data");
                if (eventData != null) {
                    int id = eventData.optInt("Id");
                    String url = eventData.optString("Url");

                    // A page opens only when the URL differs from the last one opened here. An
                    // absent Url reads as empty and equals the initial mEventUrl, so it opens
                    // nothing. The URL is saved afterwards even when no page opened.
                    if (!mEventUrl.equals(url)) {
                        mEventUrl = url;

                        Intent intent = new Intent(this, ActivityEventWeb.class);
                        intent.putExtra("url", url);
                        intent.putExtra("id", id);
                        
                        // With a different push link, both pages start as one stack: the push page
                        // is on top and the event page sits under it, reached by Back. A push link
                        // equal to the event URL is dropped, because the event page already shows
                        // it.
                        if (!TextUtils.isEmpty(mPushUrl) && !mEventUrl.equals(mPushUrl)) {
                        	Intent pushEventIntent = new Intent(this, ActivityEventWeb.class);
                        	pushEventIntent.putExtra("url", mPushUrl);
                        	
                            startActivities(new Intent[] { intent, pushEventIntent });
                        } else {
                            startActivity(intent);
                        }
                        mPushUrl = "";
                    }

                    // 保存最后一次的Url
                    setHomeEventUrl(url);
                }
            } else if (data.optInt("StatusCode") == 1200) {
                setHomeEventUrl("");
            } else {
                String error = data.optString("ExceptionMessage");
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(this, error);
                }
            }

            // A push link that did not open with a new event page opens alone.
            if (!TextUtils.isEmpty(mPushUrl)) {
                Intent pushIntent = new Intent(this, ActivityEventWeb.class);
                pushIntent.putExtra("url", mPushUrl);
                startActivity(pushIntent);
                mPushUrl = "";
            }
        } else if (requestCode.equals(mGetGoLink)) {
            // Code 1000 stores both links; a missing key stores an empty string. onClick reads the
            // sell link back through getSellCarUrl.
            if (data.optInt("StatusCode") == 1000) {
                JSONObject goObj = data.optJSONObject("Data");
                if (goObj != null) {
                    String sellCarUrl = goObj.optString("GoSellCar");
                    String detectionCarUrl = goObj.optString("GoDeteCar");

                    setSellCarUrl(sellCarUrl);
                    setDetectCarUrl(detectionCarUrl);
                }
            } else {
                String error = data.optString("ExceptionMessage");
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.show(this, error);
                }
            }
        }
    }

    private void initview() {
        mDingWeiTxt = (TextView) findViewById(R.id.dingwei_txt_home_activity);
        mSaoErWeiMaImgBtn = (ImageButton) findViewById(R.id.saoerweima_img_home_activity);
        mLogImgBnt = (ImageButton) findViewById(R.id.log_imgbtn_home_activity);

        mZhenShiCheYuanBtn = (ImageButton) findViewById(R.id.zhenshicheyuan_imgbtn_home_activity);
        mZhuanYeJianCeBtn = (ImageButton) findViewById(R.id.zhuanyejiance_imgbtn_home_activity);
        mXianXingPeiFuBtn = (ImageButton) findViewById(R.id.xianxingpeifu_imgbtn_home_activity);
        mVIPFuWuBtn = (ImageButton) findViewById(R.id.vipfuwu_imgbtn_home_activity);
        mCarCountText = (TextView) findViewById(R.id.carcount_tv_home_activity);
        mChaKanBnt = (Button) findViewById(R.id.chakan_btn_home_activity);
        mSouSuoBtn = (ImageButton) findViewById(R.id.sousuo_btn);
        mShiChangJieShaoTxt = (TextView) findViewById(R.id.shichangjieshao_txt);
        mShiChangJieShaoRL = (RelativeLayout) findViewById(R.id.shichangjieshao_rl);
        mSellCarBtn = (Button) findViewById(R.id.maiche_btn_home_activity);
        mDetectRl = (RelativeLayout) findViewById(R.id.jiance_rl_home_activity);

        // 动画
        RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.actionbar_home_activity);
        final TableRow tableRow1 = (TableRow) findViewById(R.id.tablerow1_home_activity);
        final TableRow tableRow2 = (TableRow) findViewById(R.id.tablerow2_home_activity);
        final TableRow tableRow3 = (TableRow) findViewById(R.id.tablerow3_home_activity);
        final TableRow tableRow4 = (TableRow) findViewById(R.id.tablerow4_home_activity);

        // 渐现
        startFadeInAnimation(actionBar);

        // Posted so the slide runs after layout, when getY() holds each view's real position;
        // during onCreate the views are not laid out yet.
        mLogImgBnt.post(new Runnable() {

            @Override
            public void run() {
                startBottomEnterAnimation(mSellCarBtn, mDetectRl, mLogImgBnt, tableRow1, tableRow2, tableRow3,
                        tableRow4, mChaKanBnt, mShiChangJieShaoTxt);
            }
        });
    }

    /**
     * Slides each view up from below into its laid-out place over 300 ms, decelerating. The start
     * offset is the display height minus the view's y within its parent: on a 1920 px display, a
     * view at y 1500 starts 420 px lower.
     */
    private void startBottomEnterAnimation(View... views) {
        Point p = new Point();
        getWindow().getWindowManager().getDefaultDisplay().getSize(p);

        for (View view : views) {
            float vY = view.getY();

            TranslateAnimation animation = new TranslateAnimation(0f, 0f, p.y - vY, 0f);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.setDuration(300);
            view.startAnimation(animation);
        }
    }

    private void startFadeInAnimation(View... views) {
        for (View view : views) {
            // Each view gets its own animation instance loaded from the f_fade_enter resource.
            view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.f_fade_enter));
        }
    }

    /**
     * Shows the given drawable in a dialog with a close button; each call builds a new dialog.
     */
    @SuppressLint("NewApi")
    private void showSiDaYouShiDialog(int imgid) {
        final Dialog paixuDialog = new Dialog(this, R.style.paixu_dialog);

        paixuDialog.getWindow().setWindowAnimations(R.style.dialogWindowTopToBottomAnim);

        // Must come before setContentView, because a window feature cannot be requested once
        // content is added.
        paixuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        paixuDialog.setContentView(R.layout.dialog_home);

        paixuDialog.findViewById(R.id.img_dialog).setBackground(getResources().getDrawable(imgid));

        paixuDialog.show();

        // The close button only dismisses this dialog instance.
        paixuDialog.findViewById(R.id.close_imgbtn_dialog).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                paixuDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The city picker and search start for a result, with request codes
        // Content.requestCode_City_home and 10.
        switch (v.getId()) {
        case R.id.dingwei_txt_home_activity:
            Intent intent = new Intent(this, ActivityCity.class);
            startActivityForResult(intent, Content.requestCode_City_home);
            break;
        case R.id.sousuo_btn:
            Intent searchIntent = new Intent(this, ActivitySearch.class);
            startActivityForResult(searchIntent, 10);
            break;
        case R.id.saoerweima_img_home_activity:
            Intent scanIntent = new Intent(this, ActivityQuickmark.class);
            startActivity(scanIntent);
            break;
        case R.id.log_imgbtn_home_activity:
            Intent logIntent = new Intent(this, ActivityAbout.class);
            startActivity(logIntent);
            break;
        case R.id.zhenshicheyuan_imgbtn_home_activity:
            showSiDaYouShiDialog(R.drawable.pager1);
            break;
        case R.id.zhuanyejiance_imgbtn_home_activity:
            showSiDaYouShiDialog(R.drawable.pager2);
            break;
        case R.id.xianxingpeifu_imgbtn_home_activity:
            showSiDaYouShiDialog(R.drawable.pager3);
            break;
        case R.id.vipfuwu_imgbtn_home_activity:
            showSiDaYouShiDialog(R.drawable.pager4);
            break;
        case R.id.chakan_btn_home_activity:
            // Opening the list refreshes the city label and resets the shared Content filter
            // labels and selected ids. It then starts ActivityCarList on page 1 with the saved
            // city, or with no city when none is saved.
            UserCity uc = LocalDB.getInstance(this).getUserCity();
            if (uc != null) {
                mDingWeiTxt.setText(uc.mCityName);
            }

            FilterCondition fc = new FilterCondition();
            Content.filters = new String[] { "品牌", "价格", "车龄", "公里", "车型", "颜色", "变速箱" };
            // A new int array is all zeros, so every filter selection starts cleared.
            Content.filterContionId = new int[8];
            fc.mPageIndexCondition = 1;
            if (uc != null) {
                fc.mCityCodeCondition = uc.mCityCode;
            }
            Intent carListIntent = new Intent(this, ActivityCarList.class);
            carListIntent.putExtra("condition_data", fc);
            startActivity(carListIntent);
            break;
        case R.id.maiche_btn_home_activity:
            // Stays empty until the Go response has stored a link, and a toast shows in that case.
            String sellCarUrl = getSellCarUrl();
            if (!TextUtils.isEmpty(sellCarUrl)) {
                Intent intentSellCar = new Intent(this, ActivityEventWeb.class);
                intentSellCar.putExtra("url", sellCarUrl);
                intentSellCar.putExtra("title", getString(R.string.sell_car));

                startActivity(intentSellCar);
            } else {
                ToastUtils.showText(this, R.string.msg_not_get_url);
            }

            break;
        case R.id.jiance_rl_home_activity:
            Intent detectCarIntent = new Intent(this, ActivityOrderDetect.class);
            startActivity(detectCarIntent);
            break;
        case R.id.shichangjieshao_txt:
            Intent intentAbout = new Intent(this, ActivityIntroduce.class);
            // May still be empty if the About response has not arrived; after an empty one, the
            // text is disabled and this case is not reached.
            intentAbout.putExtra("url", mAboutUrl);
            startActivity(intentAbout);
            break;
        default:
            break;
        }
    }
}
