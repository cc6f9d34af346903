/*
 * Lets the user pick a price range for the car filter and passes the choice to the hosting
 * ActivityFilter. The range comes either from a fixed list of ranges or from a custom low and high
 * value typed into two fields. A list tap stores the row index in Content.filterContionId[2],
 * clears any custom bounds with setPriceCondition(0,0) and asks the activity to recount cars. The
 * check button instead sends the typed bounds and stores index 9. Both text fields use a watcher
 * that keeps the check button enabled only for a valid pair. initView must run before initData,
 * because initData reads filterActivity, which initView assigns.
 */
package com.garronix.ygcar.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.garronix.ygcar.R;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.ui.activity.ActivityFilter;
import com.garronix.ygcar.ui.fragment.adapter.PriceAdapter;

public class FragmentPriceFilter extends Fragment {

	private EditText mEtLowPrice;
	private EditText mEtHighPrice;
	private Button mBtnCheck;
	private ListView mPriceList;
	public PriceAdapter mPriceAdapter;
	private ActivityFilter filterActivity;
	
	/**
	 * Row labels in list order. A row's index is what gets stored in Content.filterContionId[2],
	 * and index 9, the last entry, is the one the custom check button stores.
	 */
	public String[] prices = new String[] {
            // 设置字符串数组的值
            "不限价格", "5万以下", "5万-8万", "8万-10万", "10万-15万", "15万-20万", "20万-25万", "25万-40万",
            "40万以上", "自定义"};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.price_filter_fragment, null);
		initView(view);
		initData();
		return view;
	}
	
	@Override
	public void onResume() {
	    MobclickAgent.onPageStart("MainScreen"); // 统计页面
		super.onResume();
	}
	@Override
	public void onPause() {
	    MobclickAgent.onPageEnd("MainScreen"); 
	    super.onPause();
	}
	
	/**
	 * 初始化加载view
	 */
	private void initView(View view) {
		mEtLowPrice = (EditText) view.findViewById(R.id.et_low_price);
		mEtHighPrice = (EditText) view.findViewById(R.id.et_high_price);
		mBtnCheck = (Button) view.findViewById(R.id.btn_check);
		// Sends the typed bounds, then hides the soft keyboard using the high-price field's window
		// token.
		mBtnCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPriceCondition(mEtLowPrice.getText().toString(),mEtHighPrice.getText().toString());
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mEtHighPrice.getWindowToken(), 0);
			}
		});
		// Each field gets its own watcher instance. The watchers are attached before initData
		// runs, so the prefill in initData also refreshes the check button.
		mEtHighPrice.addTextChangedListener(new PriceTextWatch());
		mEtLowPrice.addTextChangedListener(new PriceTextWatch());
		
		
		mPriceList = (ListView) view.findViewById(R.id.price_list);
		filterActivity = (ActivityFilter) getActivity();
		mPriceAdapter = new PriceAdapter(filterActivity, prices);
		mPriceList.setAdapter(mPriceAdapter);
		
		mPriceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Slot 1 of the activity's condition list shows the chosen label; for example,
				// tapping position 3 shows 8万-10万 and stores 3.
				filterActivity.setListViewItem(1, prices[position]);
				Content.filterContionId[2] = position;
				// Passes zero for both bounds so any custom range sent earlier from the text
				// fields is replaced by the preset.
				filterActivity.setPriceCondition(0,0);
				mPriceAdapter.notifyDataSetChanged();
				filterActivity.getCarCount();
			}
		});
	}
	
	/**
	 * 初始化相关数据
	 */
	private void initData() {
		Integer lowPrice = filterActivity.filterCondition.mAppendPriceL;
		Integer highPrice = filterActivity.filterCondition.mAppendPriceH;
		
		// Only positive stored bounds are shown, and 0 leaves the field empty. Auto-unboxing here
		// throws NullPointerException if either stored value is null.
		mEtLowPrice.setText(lowPrice > 0 ? lowPrice.toString() : "");
		mEtHighPrice.setText(highPrice > 0 ? highPrice.toString() : "");
		
	}
	
	private void setCustomPriceText(int position) {
	    String[] bounds;
	    String lowPrice = "";
	    String highPrice = "";
	    switch (position) {
        case 1:
            lowPrice = "0";
            highPrice = "5";
            break;
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            bounds = prices[position].replace("万", "").split("-");
            lowPrice = bounds[0];
            highPrice = bounds[1];
            break;
        case 8:
            lowPrice = "40";
            break;
        default:
            break;
        }
	    mEtLowPrice.setText(lowPrice);
        mEtHighPrice.setText(highPrice);
	}

	/**
	 * 判断高低价格是否存在
	 */
	private void updateCheckButton() {
	    // Starts disabled and gray. It becomes enabled with the other color only when both fields
	    // hold integers with low strictly below high: 8 and 10 enable it, while 10 and 8, or 10
	    // and 10, leave it off.
	    mBtnCheck.setEnabled(false);
	    mBtnCheck.setBackground(getResources().getDrawable(R.color.gray));
		String lowPrice = mEtLowPrice.getText().toString();
		String highPrice = mEtHighPrice.getText().toString();
		try {
			if (!lowPrice.equals("") && !highPrice.equals("") && (Integer.parseInt(lowPrice) < Integer.parseInt(highPrice))) {
			    mBtnCheck.setEnabled(true);
			    mBtnCheck.setBackground(getResources().getDrawable(R.color.view_juhongse));
	        }
		} catch (NumberFormatException e) {
			// A price too large for an int keeps the button disabled.
		}
	}
	
    /**
     * Only afterTextChanged does work, so any edit in either field rechecks the button.
     */
    private class PriceTextWatch implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateCheckButton();
        }
    }
    
    /**
     * 获取输入的筛选条件
     */
    private void setPriceCondition(String low,String high) {
    	// Both bounds default to 0. The two parses run in order, so if low parses and high does
    	// not, low keeps its parsed value and high stays 0.
    	int lowPrice = 0;
    	int highPrice = 0;
    	try {
			lowPrice = Integer.valueOf(low);
			highPrice = Integer.valueOf(high);
		} catch (Exception e) {
		}
    	
    	// Skips the whole update when the fragment has no activity or the activity is finishing.
    	if(filterActivity != null && !filterActivity.isFinishing()) {
    		filterActivity.setPriceCondition(lowPrice, highPrice);
    		// The label is built from the raw text, so 8 and 10 give 8万-10万.
    		filterActivity.setListViewItem(1, low+"万-" + high+"万");
    		// 9 is the index of the custom entry in prices, so the stored index points at that
    		// entry.
    		Content.filterContionId[2] = 9;
    		mPriceAdapter.notifyDataSetChanged();
    		filterActivity.getCarCount();
    	}
    }
    
    /**
     * 重置高低价格
     */
    public void resetData() {
		// The fields are null until initView runs, so this can be called before the view exists.
		// Clearing them also fires the watcher, which disables the check button.
		if(mEtLowPrice != null) {
			mEtLowPrice.setText("");
		}
		if(mEtHighPrice != null) {
			mEtHighPrice.setText("");
		}
	}
}
