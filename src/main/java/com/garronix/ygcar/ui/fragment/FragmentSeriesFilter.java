/*
 * Shows the series of the brand chosen earlier in the car filter and records the user's pick in
 * Content. initData asks the hosting ActivityFilter to request the series list for the brand id in
 * Content.filterContionId[0]. seriesJSONAnalyze then rebuilds the activity's shared series list
 * from the response and posts to a handler, which builds a fresh SeriesAdapter over that list. The
 * list always begins with a row leading back to the brand picker and an unlimited-series row,
 * followed by the parsed series. A tap writes the series id to Content.filterContionId[1] and the
 * name to Content.seriesName, then asks the activity to recount cars.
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
import com.garronix.ygcar.model.Series;
import com.garronix.ygcar.ui.activity.ActivityFilter;
import com.garronix.ygcar.ui.fragment.adapter.SeriesAdapter;
import com.garronix.ygcar.util.PrefsUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSeriesFilter extends Fragment {

    private ListView mSeriesListView;
    /**
     * Null until the handler has run after the first parsed response.
     */
    public SeriesAdapter mSeriesAdapter;
    private ActivityFilter filterActivity;
    /**
     * Created in initView on the thread that runs onCreateView, so its callback runs on that
     * thread's looper whichever thread calls seriesJSONAnalyze.
     */
    private Handler handler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.series_filter_fragment, null);
        initView(view);
        initData();
        initListener();
        return view;
    }
    
    @Override
	public void onResume() {
	    MobclickAgent.onPageStart("MainScreen"); // 统计页面
		super.onResume();
		// Redraws rows on return if the adapter already exists; before the first response there is
		// no adapter to refresh.
		if (mSeriesAdapter != null) {
            mSeriesAdapter.notifyDataSetChanged();
        }
	}
	@Override
	public void onPause() {
	    MobclickAgent.onPageEnd("MainScreen"); 
	    super.onPause();
	}
    
    /**
     * 初始化监听事件
     */
    private void initListener() {
        mSeriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position 0 is the brand row. It brings back the brand picker and queues hiding
                // and removing this fragment on the activity's shared fragmentTransaction.
                if(position == 0){
                	filterActivity.showBrandFilterFragment();
                	filterActivity.fragmentTransaction.hide(filterActivity.seriesFilterFragment);
                	filterActivity.fragmentTransaction.remove(filterActivity.seriesFilterFragment);
                }else if(position == 1){
                	Content.filterContionId[1] = 0;
                	Content.seriesName = "";
                	mSeriesAdapter.notifyDataSetChanged();
                	filterActivity.setListViewItem(0, getBrandName(filterActivity.filterCondition.mBrandNameCondition));
                    filterActivity.getCarCount();
                }else {
                	// Any later position indexes the same list the adapter was built from, since
                	// the two fixed rows are part of that list.
                	Content.filterContionId[1] = filterActivity.getBaseSeriesArray().get(position).getSeriesId();
                	Content.seriesName =  filterActivity.getBaseSeriesArray().get(position).getSeriesName();
                	mSeriesAdapter.notifyDataSetChanged();
                	filterActivity.setListViewItem(0, filterActivity.getBaseSeriesArray().get(position).getSeriesName());
                	filterActivity.getCarCount();
                }
            }
        });
    }
    
    /**
     * Linear scan over the activity's brand list. With duplicate ids the last match wins, and an
     * unknown id gives an empty string.
     */
    private String getBrandName(int id) {
    	String brandName = "";
    	for (int i = 0; i < filterActivity.getBaseBrandArray().size(); i++) {
			if (filterActivity.getBaseBrandArray().get(i).getBrandId() == id) {
				brandName = filterActivity.getBaseBrandArray().get(i).getBrandName();
			}
		}
    	return brandName;
    }

    /**
     * 初始化相关数据
     */
    private void initData() {
        // The brand id is read from Content.filterContionId[0] when the view is created, so the
        // brand must already be chosen at that point.
        String url = "https://api.carshop.example/1/Inventory/GetSeriesByBrandId?" + filterActivity.getRequestHander(filterActivity) + "&BrandId=" + Content.filterContionId[0];
        filterActivity.requestServer(filterActivity.mGetSeries, url);
        filterActivity.showLoadingDialog();
    }

    private void initView(View view) {
        mSeriesListView = (ListView) view.findViewById(R.id.series_listview);
        filterActivity = (ActivityFilter) getActivity();
        
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // 设置对应的adapter
                mSeriesAdapter = new SeriesAdapter(filterActivity);
                mSeriesListView.setAdapter(mSeriesAdapter);
                return false;
            }

        });
    }
    

    /**
     * 解析JSON
     */
    public void seriesJSONAnalyze(String seriesData) {
    	// The shared list is cleared first, so each response replaces the previous series instead
    	// of adding to them.
    	filterActivity.getBaseSeriesArray().clear();
        try {
            // 返回具体的JSONObject对象
            JSONObject jsonData = new JSONObject(seriesData);
            
            // 返回具体的JSONArray对象
            JSONArray seriesJSONArray = jsonData.getJSONArray("Data");
            if (seriesJSONArray != null) {

                // 由于json 返回的对象为数组因此需要循环解析
                for (int index = 0; index < seriesJSONArray.length(); index++) {

                    JSONObject item = seriesJSONArray.getJSONObject(index);

                    // 将json值封装成Series对象
                    Series series = new Series();
                    
                    series.setSeriesId(item.optInt("SeriesId"));
                    series.setSeriesName(item.optString("SeriesName"));    
                    series.setBrandName(item.optString("BrandName"));   
                    series.setEnglishName(item.optString("EnglishName"));
                    series.setInitialLetter(item.optString("InitialLetter"));
                    series.setManufacturerName(item.optString("ManufacturerName"));
                    filterActivity.getBaseSeriesArray().add(series);
                }
            }
        } catch (JSONException e) {
            // On a parse error, any series added before the failure stay in the list. The fixed
            // rows below are still added and the handler still fires, so the list never has fewer
            // than two rows.
            e.printStackTrace();
        }
        
        // Both fixed rows are inserted at index 0, so the one inserted last ends up first. The
        // brand row (id -1) lands at 0 and the unlimited row (id 0) at 1, matching the positions
        // the click listener checks.
        Series series = new Series();
        series.setSeriesId(0);
        series.setSeriesName("不限系列");
        filterActivity.getBaseSeriesArray().add(0, series);
        
        // The brand row's label comes from the brandName preference, or 返回品牌 when that preference
        // is not set.
        String brandName = PrefsUtils.getString(filterActivity, "brandName", "返回品牌");
        Series brandSeries = new Series();
        brandSeries.setSeriesId(-1);
        brandSeries.setSeriesName(brandName);
        filterActivity.getBaseSeriesArray().add(0, brandSeries);
        handler.sendMessage(Message.obtain());
    }
}
