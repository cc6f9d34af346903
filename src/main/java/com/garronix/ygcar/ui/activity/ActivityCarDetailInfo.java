/*
 * Shows one car listing on three pager tabs (source info, check report, parameters) and offers
 * calling, booking a viewing, favouriting and sharing. onCreate builds the views and fragments,
 * then initData sends server requests tagged with request codes. Every response returns through
 * onPostExecute, which matches the code and passes the parsed "Data" object to the right fragment,
 * toast or dialog. The favourite flag on mCarDetailInfo is flipped before its request goes out and
 * flipped back when the server or the network reports failure. mDialog shows progress first and
 * then the result.
 */
package com.garronix.ygcar.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.CarDetailInfo;
import com.garronix.ygcar.model.InsuranceInfo;
import com.garronix.ygcar.ui.activity.adapter.CarDetailViewPagerAdapter;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.ui.fragment.FragmentCarSource;
import com.garronix.ygcar.ui.fragment.FragmentCheckReport;
import com.garronix.ygcar.ui.fragment.FragmentParameterConfigure;
import com.garronix.ygcar.util.CarShareProxy;
import com.garronix.ygcar.util.ErrorUtils;
import com.garronix.ygcar.util.ToastUtils;
import com.garronix.ygcar.util.VerifyUtils;
import com.garronix.ygcar.widget.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*****************************************************************
 * <p>
 * 文件名:ActivityCarDetailInfo.java
 * </p>
 * <p>
 * 描述:车源详情
 * </p>
 *******************************************************************/
public class ActivityCarDetailInfo extends ThemeActivity implements
		View.OnClickListener {
	/**
	 * Request code compared with equals in onPostExecute; a trim-detail response is routed to both
	 * the source and parameter fragments only when its code is exactly this string.
	 */
	public String getTrimDetail = "GetTrimDetailByInventoryId";
    private ViewPager mFragmentViewPager;
    private CarDetailViewPagerAdapter mCarDetailViewPagerAdapter;
    private TextView mCheYuanXinXiTxt, mJianCeBaoGaoTxt, mCanShuPeiZhiTxt;
    private ImageView mCheYuanXinXiImg, mJianCeBaoGaoImg, mCanShuPeiZhiImg;
    private Button mPhoneConsultingBtn, mYuYueKanCheBtn, mShouCangBtn;
    private ImageButton mBackBtn;
    private ImageButton mFenXiangImgBtn;
    public CarDetailInfo mCarDetailInfo;
    /**
     * Comes from the "InventoryId" extra. After a stock-number lookup it is replaced by the id in
     * the response; the viewing request sends this value.
     */
    public String mInventoryId;
    private FragmentCarSource mFragCarSource;
    private FragmentCheckReport mFragCheckReport;
    private FragmentParameterConfigure mFragPC;
    /**
     * List order fixes the page indices: 0 source, 1 check report, 2 parameters. ChangeTab and the
     * tab click cases depend on these indices.
     */
    private ArrayList<Fragment> mFragArrays = new ArrayList<Fragment>();

    // 车源分享代理
    private CarShareProxy mCarShareProxy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardetail);

        mActionBar.hide();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            RelativeLayout topll = (RelativeLayout) findViewById(R.id.actionbar_cardetail_activity);
            topll.setPadding(20, 20, 20, 20);
        }
        // The views must exist before initData, because response handling enables buttons and
        // calls into the fragments.
        initview();
        initData();
    }

    private void initData() {
        showLoadingDialog();
        Intent intent = getIntent();
        // The two extras are checked independently; if both are present, two inventory requests
        // are sent.
        if (intent.hasExtra("InventoryId")) {
            mInventoryId = intent.getStringExtra("InventoryId");
            String url = "https://api.carmarket.example/1/Inventory/GetInventoryById?"
                    + getRequestHander(this) + "&InventoryId=" + mInventoryId;
            requestServer(Content.getIntentory, url);
        }
        if (intent.hasExtra("intent_data_stocknumber")) {
            // The first character is dropped before sending, so "A12345" goes out as "12345".
            String stocknumber = intent.getStringExtra("intent_data_stocknumber").substring(1);

            String urlInventory = "https://api.carmarket.example/1/Inventory/GetInventoryByStockNumber?"
                    + getRequestHander(this) + "&StockNumber=" + stocknumber;
            requestServer(Content.inventory_stock, urlInventory);
        }
        requestInsuranceInfo();
    }
    
    
    //获取保险信息
    public void requestInsuranceInfo() {
		// This request carries only the common header parameters and no inventory id. initData
		// always sends it, whichever extra was supplied.
		String insuranceUrl ="https://api.carmarket.example/1/Inventory/EwService?" + getRequestHander(this);
        requestServer(Content.getInsuranceInfo, insuranceUrl);
    }
    
    /**
     * An empty id means no insurance option is chosen; the viewing request then leaves out the
     * EwServiceId parameter.
     */
    public String mSelectedInsuranceId = "";
    public String mSelectedInsuranceDesc = "" ;
    public InsuranceInfo mInsuranceInfo;
    
    
    /**
     * Each response first passes through the base class. Then its "Data" is checked, the three
     * action buttons are enabled or disabled, and Data is parsed and dispatched by request code.
     */
    @Override
    public void onPostExecute(String requestCode, JSONObject result) {
        super.onPostExecute(requestCode, result);
        // optString returns the JSON text of a nested object and "" for a missing key. So Data may
        // arrive either as an object or as a JSON string, and either form is reparsed below.
        String jsonData = result.optString("Data");

        // 收藏的结果按外层的 StateCode 判断，失败时 Data 可能为空
        if (TextUtils.isEmpty(jsonData) && !requestCode.equals("request_code_set_favourite")) {
            // Button state follows whichever response arrived last. An empty inventory response
            // disables the buttons, and a later non-empty insurance response enables them again.
            cancelLoadingDialog();
            mPhoneConsultingBtn.setEnabled(false);
            mYuYueKanCheBtn.setEnabled(false);
            mShouCangBtn.setEnabled(false);
        } else {
            mPhoneConsultingBtn.setEnabled(true);
            mYuYueKanCheBtn.setEnabled(true);
            mShouCangBtn.setEnabled(true);
            JSONObject totalData = null;
            try {
                totalData = new JSONObject(jsonData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The check report fragment gets only the report URL; the source fragment gets the
            // whole object together with the requested id.
            if (requestCode.equals(Content.getIntentory)) {
                
                mFragCheckReport.initView(totalData.optString("CheckReportUrl"));

                mFragCarSource.analyzeCarSource(totalData, mInventoryId);

            } else if (requestCode.equals(Content.inventory_stock)) {
                
                mFragCheckReport.initView(totalData.optString("CheckReportUrl"));

                // A stock-number lookup starts without an id, so the id in the response is stored
                // for later requests.
                mInventoryId = totalData.optString("InventoryId");
                mFragCarSource.analyzeCarSource(totalData, mInventoryId);
            } else if (requestCode.equals(getTrimDetail)) {
                

                mFragCarSource.analyzeCarOther(totalData);
                mFragPC.analyzeCarParamenter(totalData);

            } else if (requestCode.equals("request_code_update_order")) {
                // For order and insurance responses, the status code is read from inside Data
                // rather than from the outer result.
                if (totalData.optInt("StatusCode") == 1000) {
                    showOrderSuccess();
                } else {
                    ToastUtils.show(this,ErrorUtils.getErrorMsg(-3));
                }
            } else if (requestCode.equals("request_code_set_favourite")) {
                // The favourite result uses the outer StateCode, which is why an empty Data was
                // let through above. On success the progress dialog becomes a success dialog with
                // the title chosen before the request, and the icon is redrawn from the flipped
                // flag.
                int stateCode = result.optInt("StateCode");
                if (stateCode == 1000) {
                    if (mDialog.isShowing()) {
                        mDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                        mDialog.setConfirmText("确定");    
                    } else {
                        mDialog.dismiss();
                    }
                	showFavority();
                } else {
                    ToastUtils.show(this,ErrorUtils.getErrorMsg(-3));
                    if (mDialog.isShowing()) {
                        // The flag was already flipped, so true means the attempt was to add a
                        // favourite. For example, false, then tap, then true; a failure shows
                        // "收藏失败".
                        mDialog.setTitleText(mCarDetailInfo.mIsFavority ? "收藏失败" : "取消收藏失败");
                        mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        mDialog.setConfirmText("确定");    
                    } else {
                        mDialog.dismiss();
                    }
                    // This undoes the flip made in setFavoriteCar so the flag matches the server
                    // again; the icon is not redrawn on this path.
                    mCarDetailInfo.mIsFavority = !mCarDetailInfo.mIsFavority;
                }

            } else if(requestCode.equals(Content.getInsuranceInfo)){
	       		 // Builds mInsuranceInfo from the nested Data object.
	       		 if (totalData.optInt("StatusCode") == 1000) {
	       			JSONObject datas = totalData.optJSONObject("Data");
					if (null != datas) {
						mInsuranceInfo = new InsuranceInfo();
						mInsuranceInfo.expires = datas.optString("Expires");
						mInsuranceInfo.expiresDesc = datas.optString("ExpiresDesc");
						mInsuranceInfo.range = datas.optString("Range");
						mInsuranceInfo.couponText = datas.optString("CouponText");
						mInsuranceInfo.CouponValue = datas.optString("CouponValue");
						
						// When "List" is missing, mItemList stays null. List entries that are not
						// objects are skipped, so the list can be shorter than the array.
						JSONArray items = datas.optJSONArray("List");
						if(null != items){
							mInsuranceInfo.mItemList = new ArrayList<InsuranceInfo.InsuranceItem>();
							int length = items.length();
							for(int i=0; i< length ; i++){
								JSONObject item = items.optJSONObject(i);
								if(null != item){
									InsuranceInfo.InsuranceItem insItem = new InsuranceInfo.InsuranceItem();
									insItem.id = item.optString("Id");
									insItem.priceText = item.optString("PriceText");
									insItem.priceValue = item.optString("PriceValue");
									insItem.compensate = item.optString("Compensate");
									
									mInsuranceInfo.mItemList.add(insItem);
								}
							}
							
						}
						//初始化保险选择项
						mFragCarSource.initInsuranceDialg();
					}
	       		 } else {
	       			 // optString returns "" instead of null, so this toast is shown for every
	       			 // status other than 1000, even with no message.
	       			 String msg = totalData.optString("ExceptionMessage");
	       			 if(null != msg ){
	       				 ToastUtils.show(this, msg);
	       			 }
	       		 }
	       	 }
        }
    }


	/**
	 * 请求没有结果（网络错误、无法解析）：显示中的收藏对话框按收藏失败结束
	 */
	@Override
	public void onPostError(Exception error) {
		super.onPostError(error);
		// Any failed request comes here. The favourite flag is restored only while the favourite
		// dialog is still showing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.setTitleText(mCarDetailInfo.mIsFavority ? "收藏失败" : "取消收藏失败");
			mDialog.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			mDialog.setConfirmText("确定");
			mCarDetailInfo.mIsFavority = !mCarDetailInfo.mIsFavority;
		}
	}

	/**
	 * A favourited car shows the cancel-favourite icon; otherwise it shows the favourite icon.
	 */
	public void showFavority() {
		if (mCarDetailInfo.mIsFavority ) {
			Drawable drawable = getResources().getDrawable(R.drawable.quxiaoshoucang);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size. Without this the icon would have zero size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        mShouCangBtn.setCompoundDrawables(drawable,null, null,null);
		} else {
			Drawable drawable = getResources().getDrawable(R.drawable.shoucang);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	        mShouCangBtn.setCompoundDrawables(drawable,null, null,null);
		}
	}

    private void showOrderSuccess() {
        ToastUtils.show(this, getResources().getString(R.string.dialog_order_success));
    }

    // 把dp换成px
    public int dp2px(int dp) {
        // The cast truncates. At density 2.0, 10dp gives 20px; at density 1.5, 3dp gives 4.5,
        // which becomes 4px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    private void initview() {
        mFragmentViewPager = (ViewPager) findViewById(R.id.viewpager_cardetail);
        mFenXiangImgBtn = (ImageButton) findViewById(R.id.fenxiang_imgbtn);
        mCheYuanXinXiTxt = (TextView) findViewById(R.id.cheyuanxinxi_txt);

        mJianCeBaoGaoTxt = (TextView) findViewById(R.id.jiancebaogao_txt);

        mCanShuPeiZhiTxt = (TextView) findViewById(R.id.canshupeizhi_txt);

        mCheYuanXinXiTxt.setOnClickListener(this);
        mJianCeBaoGaoTxt.setOnClickListener(this);
        mCanShuPeiZhiTxt.setOnClickListener(this);

        mCheYuanXinXiImg = (ImageView) findViewById(R.id.cheyuanxinxi_view);
        mJianCeBaoGaoImg = (ImageView) findViewById(R.id.jiancebaogao_view);
        mCanShuPeiZhiImg = (ImageView) findViewById(R.id.canshupeizhi_view);
        mPhoneConsultingBtn = (Button) findViewById(R.id.phoneconsulting_btn);
        mYuYueKanCheBtn = (Button) findViewById(R.id.yuyuekanche_btn);
        mShouCangBtn = (Button) findViewById(R.id.shoucang_btn);
        mBackBtn = (ImageButton) findViewById(R.id.back_btn_cardetail);
        mBackBtn.setOnClickListener(this);
        mPhoneConsultingBtn.setOnClickListener(this);
        mYuYueKanCheBtn.setOnClickListener(this);
        mShouCangBtn.setOnClickListener(this);
        // A limit of 3 covers all other pages, so none of the three fragments' views is torn down
        // when swiping.
        mFragmentViewPager.setOffscreenPageLimit(3);
        mFragCarSource = new FragmentCarSource();
        mFragCheckReport = new FragmentCheckReport();
        mFragPC = new FragmentParameterConfigure();
        // Adding order sets the page index and must match the order of the tab arrays in
        // ChangeTab.
        mFragArrays.add(mFragCarSource);
        mFragArrays.add(mFragCheckReport);
        mFragArrays.add(mFragPC);
        mCarDetailViewPagerAdapter = new CarDetailViewPagerAdapter(
                getSupportFragmentManager(), mFragArrays);
        mFragmentViewPager.setAdapter(mCarDetailViewPagerAdapter);

        mFragmentViewPager
                .setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        ChangeTab(position);
                    }
                });

        // Sharing authorization results come back through onActivityResult, which forwards them to
        // this proxy.
        mCarShareProxy = new CarShareProxy(this);
        mFenXiangImgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sharing does nothing until car details are present.
                if (mCarDetailInfo != null) {
                    mCarShareProxy.shareCurrentCarInfo(mCarDetailInfo);
                }
            }
        });

        // ViewPager does not report its first page as selected, so the first tab is highlighted
        // here by hand.
        ChangeTab(0);
    }

    private void ChangeTab(int index) {
        // The two arrays run in parallel by position. An index outside 0 to 2 leaves every tab in
        // the unselected style.
        TextView[] tabs = { mCheYuanXinXiTxt, mJianCeBaoGaoTxt, mCanShuPeiZhiTxt };
        ImageView[] views = { mCheYuanXinXiImg, mJianCeBaoGaoImg, mCanShuPeiZhiImg };

        for (int i = 0; i < views.length; i++) {
            if (index == i) {
                //用代码将文字变成橘黄色
                tabs[i].setTextColor(getResources().getColor(R.color.view_juhongse));
                views[i].setImageDrawable(getResources().getDrawable(R.drawable.hengxian1));
            } else {
                //用代码将文字变成黑色（默认的文字颜色就是黑色，如果要复用这段代码的话，再回来修改）
                tabs[i].setTextColor(getResources().getColor(R.color.black));
                views[i].setImageDrawable(getResources().getDrawable(R.drawable.hengxian));
            }
        }
    }
    /**
     * Shows the viewing dialog with the car's title and sold price. Submit sends a SeeCar request,
     * whose result comes back under "request_code_update_order".
     */
    private void showYuYueKanChe() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.yuyuekanche_dialog, null);

        TextView txtTitle = (TextView) view.findViewById(R.id.title_yuyue);
        TextView txtPrice = (TextView) view.findViewById(R.id.price_yuyue);

        txtTitle.setText(mCarDetailInfo.mTitle);
        txtPrice.setText(mCarDetailInfo.mSoldPrice);

        final Dialog dialog = builder.setView(view).show();
        view.findViewById(R.id.yuyuekanche_btn_submit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {	
                    	// The dialog closes only when the current user's phone number passes
                    	// validation. Otherwise a toast appears and the dialog stays open.
                    	if(VerifyUtils.isPhoneNumber(getCurrentUser().getPhoneNumber())){
                    		String urlUpdateOrder = "https://api.carmarket.example/1/Customer/SeeCar?" + getRequestHander(ActivityCarDetailInfo.this)
                                    + "&UserPhone=" + getCurrentUser().getPhoneNumber()
                                    + "&InventoryId=" + mInventoryId;
                    		// The chosen insurance option is sent only when one is selected.
                    		if(!TextUtils.isEmpty(mSelectedInsuranceId)){
                    			urlUpdateOrder += "&EwServiceId=" + mSelectedInsuranceId ;
                    		}
                            OnUserEvent("android_order", "电话 ： " + getCurrentUser().getPhoneNumber());
                            requestServer("request_code_update_order", urlUpdateOrder);
                            dialog.dismiss();
                    	} else{
                        	ToastUtils.show(ActivityCarDetailInfo.this, "手机号码不正确");
                        }
                    }
                });
        view.findViewById(R.id.yuyuekanche_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        view.findViewById(R.id.yuyuekanche_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 设置收藏还是取消收藏
     */
    private void setFavoriteCar(CarDetailInfo carInfo) {
        // This uses the id stored on the car object, not the activity's mInventoryId.
        String inventoryId = carInfo.mInventoryId;
        // The flag is flipped before the request so that IsFavority carries the wanted new state;
        // a car that is not yet a favourite sends true. onPostExecute or onPostError keeps or
        // reverts the flip.
        carInfo.mIsFavority = !carInfo.mIsFavority;
        String requestUrl = "https://api.carmarket.example/1/Customer/SetFavority?" + getRequestHander(this)
                + "&InventoryId=" + inventoryId
                + "&IsFavority=" + carInfo.mIsFavority;
        requestServer("request_code_set_favourite", requestUrl);
    }

    /**
     * A new dialog is created on each favourite tap. Response handling checks isShowing before it
     * turns the dialog into a success or error state.
     */
    private SweetAlertDialog mDialog;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn_cardetail:
                onBackPressed();
                break;
            case R.id.cheyuanxinxi_txt:
                ChangeTab(0);
                mFragmentViewPager.setCurrentItem(0);
                break;
            case R.id.jiancebaogao_txt:
                ChangeTab(1);
                mFragmentViewPager.setCurrentItem(1);
                break;
            case R.id.canshupeizhi_txt:
                ChangeTab(2);
                mFragmentViewPager.setCurrentItem(2);
                break;
            case R.id.phoneconsulting_btn:
            	Intent intentTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
        				+ "4001234567"));
        		startActivity(intentTel);
                break;
            case R.id.yuyuekanche_btn://Customer/SeeCar 预约看车
                // Booking a viewing and favouriting both require a valid user. Without one, login
                // is started; with one, nothing happens until car details are present.
                if (!getCurrentUser().isValideUser()) {
                    startLoginActivity("ActivityCarInfoList");
                } else if (mCarDetailInfo != null) {
                    showYuYueKanChe();
                }
                break;
            case R.id.shoucang_btn:
                if (!getCurrentUser().isValideUser()) {
                    startLoginActivity("ActivityCarInfoList");
                } else if (mCarDetailInfo != null) {
                    mDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                    mDialog.setContentText("");
                    // The success title is chosen before the flag flips. A car that is already a
                    // favourite gets "取消收藏成功", because the tap removes it.
                    mDialog.setTitleText(mCarDetailInfo.mIsFavority ?
                            "取消收藏成功" : "收藏成功");
                    // The dialog cannot be dismissed while it waits for the response that updates
                    // it.
                    mDialog.setCancelable(false);
                    mDialog.show();
                    setFavoriteCar(mCarDetailInfo);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result goes to the share proxy, which handles the sharing authorization
        // callback.
        mCarShareProxy.authorizeCallBack(requestCode, resultCode, data);
    }
}
