/*
 * Shows the brand list of the car filter and writes the chosen brand into the shared filter
 * condition array. When the view is created, it asks the host activity to fetch brands for the
 * current city and shows a loading dialog. brandJSONAnalyze takes the response text, refills the
 * activity's brand list, sorts it, puts an any-brand entry first, and posts an empty message. The
 * handler then builds the adapter on its own thread. Clicks read that same activity list by
 * position, so the list must be filled before rows can be tapped.
 */
package com.garronix.ygcar.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.garronix.ygcar.R;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.Brand;
import com.garronix.ygcar.ui.activity.ActivityFilter;
import com.garronix.ygcar.ui.fragment.adapter.BrandAdapter;
import com.garronix.ygcar.widget.MyLetterListView;

import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBrandFilter extends Fragment {
	private ActivityFilter filterActivity;

	public BrandAdapter mBrandAdapter;

	/**
	 * 首字母集
	 */
	public String[] sections;
	
	/**
	 * 首字母位置集
	 */
	public HashMap<String, Integer> alphaIndexer=new HashMap<String, Integer>();
	private MyLetterListView letterListView;
	private ListView mBrandListView;
	/**
	 * The message carries no data and only triggers a fresh adapter on the handler's thread, so
	 * brandJSONAnalyze can be called from another thread.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			mBrandAdapter = new BrandAdapter(filterActivity);
			mBrandListView.setAdapter(mBrandAdapter);
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view=inflater.inflate(R.layout.brand_filter_fragment_layout, null);
		initview(view);
		initListener();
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
	
	private void initListener() {
		mBrandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Slot 0 of the shared array holds the brand id and slot 1 the series id; the name
				// is kept separately for display.
				Content.filterContionId[0]=((Brand) filterActivity.getBaseBrandArray().get(position)).getBrandId();
				Content.brandName=((Brand) filterActivity.getBaseBrandArray().get(position)).getBrandName();
				mBrandAdapter.notifyDataSetChanged();
				filterActivity.setListViewItem(0, ((Brand) filterActivity.getBaseBrandArray().get(position)).getBrandName());
				// Row 0 is the any-brand entry added by brandJSONAnalyze, so it clears the brand,
				// the series and the name instead of opening the series picker.
				if (position == 0) {
					Content.filterContionId[0] = 0;
					Content.filterContionId[1] = 0;
					Content.brandName = "";
				}else{
					// Any real brand resets the series, so a series from an earlier brand is not
					// kept with the new one.
					Content.filterContionId[1] = 0;
					filterActivity.showSeriesFilterFragment();
					filterActivity.fragmentTransaction.hide(filterActivity.brandFilterFragment);
				}
				// The result count is refreshed after every pick, including the any-brand case.
				filterActivity.getCarCount();
			}
		});
	}

	private void initview(View view) {
		mBrandListView=(ListView)view.findViewById(R.id.brand_filter_listview);
		letterListView = (MyLetterListView) view.findViewById(R.id.brandLetterListView);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		filterActivity = (ActivityFilter) getActivity();
		// The request carries the activity's common request parameters plus the city code from its
		// filter condition, so brands are limited to that city.
		String url = "https://api.carshop.example/1/Inventory/GetBandsByCityCode?"+filterActivity.getRequestHander(filterActivity) + "&CityCode="+ filterActivity.filterCondition.mCityCodeCondition;
		filterActivity.requestServer(filterActivity.mGetBrand, url);
		filterActivity.showLoadingDialog();
	}

	public void brandJSONAnalyze(String brandData){
		// Clearing comes first, so if parsing fails partway, the list keeps only the brands read
		// so far, and the any-brand entry is still added below.
		filterActivity.getBaseBrandArray().clear();
		try {
			JSONArray jArray = new JSONObject(brandData).getJSONArray("Data");
			if (jArray != null) {
				JSONObject item;
				for (int i = 0; i < jArray.length(); i++) {
					item = jArray.getJSONObject(i);
					Brand brand = new Brand();
					// opt getters return 0 or empty text for missing fields instead of throwing,
					// so an item without BrandId gets id 0, the same id as the any-brand entry.
					brand.setBrandId(item.optInt("BrandId"));
					brand.setBrandName(item.optString("BrandName"));
					brand.setBrandNameWithInitialLetter(item.optString("BrandNameWithInitialLetter"));
					brand.setEnglishName(item.optString("EnglishName"));
					brand.setInitialLetter(item.optString("InitialLetter"));
					brand.setManufacturerName(item.optString("ManufacturerName"));
					brand.setBrandImgUrl(item.optString("LogoPath"));
					filterActivity.getBaseBrandArray().add(brand);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sorting happens before the insert, so the any-brand entry stays at row 0, which is the
		// row the click listener checks.
		Collections.sort(filterActivity.getBaseBrandArray());
		//设置不限品牌选项以及其他相应字段
		Brand noLimitBrand = new Brand();
		noLimitBrand.setBrandId(0);
		noLimitBrand.setBrandName("不限品牌");
		noLimitBrand.setInitialLetter("#");
		filterActivity.getBaseBrandArray().add(0, noLimitBrand);
		mHandler.sendMessage(Message.obtain());
	}
	
	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(String letter) {
			// The null check skips letters with no recorded row, because unboxing a missing value
			// would throw.
			if (alphaIndexer.get(letter) != null) {
				int position = alphaIndexer.get(letter);
				mBrandListView.setSelection(position);
			}
		}
		
	}
	
}
