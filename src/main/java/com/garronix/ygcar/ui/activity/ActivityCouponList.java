/*
 * Shows the user's coupons by swapping a list fragment and a detail fragment in one container.
 * FragmentCouponList calls back through requestUpdateList and requestCouponDetail.
 * updateCouponList requests a page, and onPostExecute parses it into mCouponInfoList, then tells
 * the fragment to refresh and whether more pages may follow. mCouponPage is the next page to ask
 * for: it is reset to 1 on refresh and advanced after each page that has data. The title tracks
 * which fragment is shown and is reset on every back press.
 */
package com.garronix.ygcar.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.CouponInfo;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.ui.fragment.FragmentCouponDetail;
import com.garronix.ygcar.ui.fragment.FragmentCouponList;
import com.garronix.ygcar.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCouponList extends ThemeActivity implements FragmentCouponList.CouponListActionInterface {

    private final String REQUEST_GET_COUPON_LIST = "requestGetCouponList"; //获取用户优惠券列表

    private TextView mTitleTv;
    private ImageButton mBackBtn;
    private FragmentCouponList mCouponListFragment; //优惠券列表Fragment

    private final String FRAGMENT_COUPON_LIST_TAG = "fragment_coupon_list"; //优惠券列表Fragment Tag
    private final String FRAGMENT_COUPON_DETAIL_TAG = "fragment_coupon_detail"; //优惠券详情Fragment Tag

    private int mCouponPage = 1;
    /**
     * Handed to FragmentCouponList's constructor; this activity only clears it or appends to it,
     * then calls notifyFragmentDataChanged.
     */
    private List<CouponInfo> mCouponInfoList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
        hideActionBar();
        
        init();
	}
	
    private void init() {
        mTitleTv = (TextView) findViewById(R.id.actionbar_textview_title);
        mBackBtn = (ImageButton) findViewById(R.id.actionbar_btn_back);
        
        mTitleTv.setText(R.string.textview_personal_center_coupon);
        mCouponListFragment = new FragmentCouponList(mCouponInfoList, this);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
        
        showCouponList();
    }
    
    //请求优惠券列表
    public void updateCouponList(boolean isLoadMore) {
		// A refresh restarts at page 1 and empties the list before the request, so old coupons
		// vanish at once. A load-more keeps the page number that the last page advanced. Example:
		// after two pages with data mCouponPage is 3, so a load-more asks for PageIndex=3.
		if (!isLoadMore) {
			mCouponPage = 1;
			mCouponInfoList.clear();
			//刷新
			mCouponListFragment.notifyFragmentDataChanged();
		}
		String requestUrl = "https://api.autotrade.example/Activity/Activity/Coupons?PageIndex="
                + mCouponPage + "&UserPhone=" + getCurrentUser().getPhoneNumber();
    	requestServer(REQUEST_GET_COUPON_LIST, requestUrl);
    	showLoadingDialog();
	}
    
    //查看优惠券详情
    public void openCouponDetail(int index) {
    	CouponInfo couponInfo;
    	// index goes straight into mCouponInfoList.get, so it must lie within the loaded coupons.
    	couponInfo = mCouponInfoList.get(index);
    	
    	FragmentCouponDetail couponDetailFragment = new FragmentCouponDetail();
    	couponDetailFragment.setCouponInfo(couponInfo);
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.container_coupon, couponDetailFragment, FRAGMENT_COUPON_DETAIL_TAG);
        //加入回退栈
        transaction.addToBackStack(FRAGMENT_COUPON_DETAIL_TAG);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
        
        mTitleTv.setText(R.string.textview_personal_center_coupon_detail);
    }

    //显示优惠券列表
    public void showCouponList() {
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // The list is added with no back-stack entry, so back from the list closes the activity.
        transaction.replace(R.id.container_coupon, mCouponListFragment, FRAGMENT_COUPON_LIST_TAG);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }
    
    @Override
    public void onPostExecute(String requestCode, JSONObject result) {
        super.onPostExecute(requestCode, result);
        
        // The dialog and the pull indicators stop before any check, so they end even on errors or
        // other request codes.
        cancelLoadingDialog();
        mCouponListFragment.stopRefreshAndLoadMore();
        if (REQUEST_GET_COUPON_LIST.equals(requestCode)) {
            if (1000 == result.optInt("StateCode")) {
            	
                String jsonData = result.optString("Data");
                try {
                	// If Data is not a JSON object, result keeps the outer response, and its
                	// StatusCode is read next.
                	result = new JSONObject(jsonData);
                    } catch (JSONException e) {
                  e.printStackTrace();
                  }

                if (1000 == result.optInt("StatusCode")) {
                    JSONArray datas = result.optJSONArray("Data");
                    
                    if (datas != null) {
                    	List<CouponInfo> couponList = new ArrayList<>();
                        CouponInfo couponInfo;

                        for (int i = 0; i < datas.length(); i++) {
                            JSONObject data = datas.optJSONObject(i);

                            if (data != null) {
                                couponInfo = new CouponInfo();
                                couponInfo.parseJson(data);
                                couponList.add(couponInfo);
                            }
                        }                        
                        mCouponInfoList.addAll(couponList);
                        
                        // A short page is taken as the last one: fewer items than
                        // Content.DEFAULT_ONE_PAGE_SIZE turn pull-to-load-more off, and otherwise
                        // it is turned on.
                        if (couponList.size() < Content.DEFAULT_ONE_PAGE_SIZE) { //若不足一页, 无加载更多数据的功能
                        	mCouponListFragment.enablePullToLoadMore(false);
                        } else {
                        	mCouponListFragment.enablePullToLoadMore(true);
                        }
    					
                        // The page advances only when a Data array arrived, so a response without
                        // one asks for the same page on the next load-more.
                        mCouponPage++;
                    }
                    //刷新
                    mCouponListFragment.notifyFragmentDataChanged();
                    mCouponListFragment.updateRefreshTime();
                } else if (1200 == result.optInt("StatusCode")) // 服务器返回数据为空
                {
                	// 1200 means nothing more to show: load-more is disabled and the fragment
                	// updates its empty view, while the list keeps what it already had.
                	mCouponListFragment.enablePullToLoadMore(false);
                	mCouponListFragment.updateEmptyView();
                	//刷新
                	mCouponListFragment.notifyFragmentDataChanged();
                	mCouponListFragment.updateRefreshTime();
                } else {
                    ToastUtils.show(this, result.optString("ExceptionMessage"));
                }
            }
        }
    }

	@Override
	public void requestUpdateList(boolean isLoadMore) {
		updateCouponList(isLoadMore);
	}

	@Override
	public void requestCouponDetail(int index) {
		openCouponDetail(index);
	}
	
	@Override
	public void onBackPressed() {
		// super pops the detail fragment if one is on the back stack and otherwise closes the
		// activity; the list title is restored either way.
		super.onBackPressed();
		mTitleTv.setText(R.string.textview_personal_center_coupon);
	}
}
