/*
 * Lets the user pick a city from a server-supplied market list, marks the current choice with a
 * check icon and saves the pick locally. onCreate builds the views and sends the market request.
 * onPostExecute stores each market in LocalDB, sorts the list and hands it to setAdapter, which
 * builds ListAdapter. The adapter's constructor fills alphaIndexer with the first row of each sort
 * string, and the letter bar uses it to jump the list, so the list must be sorted first. cityName
 * is shared state: it is seeded from the saved or located city, changed on each click and read by
 * getView.
 */
package com.garronix.ygcar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.MarketInfo;
import com.garronix.ygcar.model.UserCity;
import com.garronix.ygcar.ui.base.BaseApplication;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.ToastUtils;
import com.garronix.ygcar.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCity extends ThemeActivity {

	// 网络请求标识
	public static final String REQUEST_CODE_GET_MARKET_DATA = "request_code_get_market_data"; // 获得市场数据的标识

	private ImageButton mBackBtn;
	private ListView mCityList;
	private BaseAdapter adapter;
	private MyLetterListView letterListView;
	/**
	 * Maps each distinct mNameSort value to the index of its first row; every ListAdapter rebuilds
	 * it, so it always matches the adapter on screen.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private ArrayList<MarketInfo> mCityNames = new ArrayList<MarketInfo>();

	private String cityName;
	private String[] sections;
	
	private boolean hasSourceActivity = false;//标记 是从哪一个页面跳转过来的，如果带有来源参数，有一个定位的功能
	/**
	 * Set by the first back press when no city is saved and cleared by a timer 2000 ms later; a
	 * second press while it is true exits the application.
	 */
	private Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		// On KITKAT and later the status bar is made translucent; on older versions the action bar
		// layout gets 20 px of padding on every side instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}else{
			RelativeLayout topll = (RelativeLayout) findViewById(R.id.actionbar_city_activity);
			topll.setPadding(20, 20, 20, 20);
		}
		mActionBar.hide();

		initview();
		String requestUrl = "https://api.autotrade.example/1/User/GetPublishedCityList?" + getRequestHander(this);
		requestServer(REQUEST_CODE_GET_MARKET_DATA, requestUrl);
		showLoadingDialog();
		
		// hasSourceActivity decides two things later: whether setAdapter replaces cityName with
		// the located city, and whether a click opens ActivityHome instead of finishing.
		if (getIntent().hasExtra(Content.yuanActivity)) {
			hasSourceActivity = true;
		}else {
			hasSourceActivity = false;
		}
		//读取已保存的城市信息
		UserCity ucity = LocalDB.getInstance(this).getUserCity();
		if (ucity != null) {
			cityName = ucity.mCityName;
			// adapter is only created in setAdapter once market data arrives, so this refresh has
			// an effect only if the list already exists.
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
		} 
	}

	@Override
	public void onPostExecute(String requestCode, JSONObject result) {
		super.onPostExecute(requestCode, result);
		String jsonData = result.optString("Data");
		JSONObject totalData = null;
        // If Data is not a JSON object, the exception is logged and totalData stays null when it
        // reaches getMarketDatas.
        try {
			totalData = new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        if (requestCode.equals(REQUEST_CODE_GET_MARKET_DATA)) {
        	ArrayList<MarketInfo> data = MarketInfo.getMarketDatas(totalData);
		      for (int i = 0; i < data.size(); i++) {
		    	  LocalDB.getInstance(ActivityCity.this).updateMarketInfo(data.get(i));
			}
		      mCityNames = data;
		      //请求到市场列表后，进行更新时进行拼音排序
		      Collections.sort(mCityNames);
			setAdapter(mCityNames);
        }
	}

	@Override
	public void onBackPressed() {
		// 判定数据库里面是否存有城市的信息，如果存有城市的信息，则直接关闭页面，否则，再按一次才退出程序
		boolean hasSavedCity = false;
		UserCity ucity = LocalDB.getInstance(this).getUserCity();
		
		// A saved city counts only when both its code and its name are non-empty; then back just
		// closes this page.
		if (ucity != null && !TextUtils.isEmpty(ucity.mCityCode) && !TextUtils.isEmpty(ucity.mCityName)) {
			hasSavedCity = true;
		}
		if (!hasSavedCity) {
			if (!isExit) {
				isExit = true;
				ToastUtils.show(this, "再按一次退出程序");
				// 利用定时器更改退出状态
				Timer tExit = new Timer();
				// The task runs on the Timer thread after 2000 ms, so the second press must come
				// within two seconds to exit.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				// 退出程序
				BaseApplication application = (BaseApplication) this.getApplication();
				application.exit();
			}
		} else {
			finish();
		}
	}

	private void initview() {
		mBackBtn = (ImageButton) findViewById(R.id.back_btn_city);
		mCityList = (ListView) findViewById(R.id.city_list);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// ListAdapter's constructor replaces this map; until then it is empty, so letter touches
		// before data arrives find nothing and are ignored.
		alphaIndexer = new HashMap<String, Integer>();
		mCityList.setOnItemClickListener(new CityListOnItemClick());
		
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		
	}

	private void setAdapter(List<MarketInfo> list) {
		if (list != null) {
			
			if (hasSourceActivity) {
				// When opened with a source, the located city overrides the saved one for the
				// check mark, minus its last character: a 3-character city string keeps its first
				// 2.
				if (getLocation() != null) {
					cityName = getLocation().getCity().substring(0, getLocation().getCity().length()-1);
				}
			}
			adapter = new ListAdapter(this, list);
			mCityList.setAdapter(adapter);
			mCityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
	}

	class CityListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				//先将城市有关信息存入数据库
				UserCity city = new UserCity( mCityNames.get(pos).mCityCode,mCityNames.get(pos).mName);
				LocalDB.getInstance(ActivityCity.this).saveUserCity(city);
				cityName = mCityNames.get(pos).mName;
				adapter.notifyDataSetChanged();
				// With a source, ActivityHome is started and this activity stays open; otherwise
				// it just finishes.
				if (hasSourceActivity) {
					startActivity(new Intent(ActivityCity.this, ActivityHome.class));
				}else {
					finish();
				}
			
		}
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

		@Override
        public void onTouchingLetterChanged(final String s) {
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mCityList.setSelection(position);
			}
		}
	}

	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<MarketInfo> list;
		
		@SuppressLint("DefaultLocale")
		public ListAdapter(Context context, List<MarketInfo> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;

			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			// Example: sort strings A, A, B give alphaIndexer {A=0, B=2} and sections [A, null,
			// B]. Row 0 is compared with a single space, so it starts a section unless its sort
			// string is exactly that space.
			for (int i = 0; i < list.size(); i++) {
				///获取当前项的拼音排序字符串
				String currentStr =list.get(i).mNameSort;
				///获取上一项的拼音排序字符串
				String previousStr = (i - 1) >= 0 ? list.get(i - 1).mNameSort : " ";
				if (!previousStr.equals(currentStr)) {
					String name = list.get(i).mNameSort;
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
			    convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				
                // Recycled rows are cleared first, so a reused view never keeps an old name, icon
                // or header.
                holder.name.setText("");
                holder.name.setCompoundDrawables(null, null, null, null);
                
                holder.alpha.setText("");
                
			}
			holder.name.setText(list.get(position).mName);
			String currentAlpha = list.get(position).mNameSort;
			String previousAlpha;
			if ((position - 1) >= 0) {
				previousAlpha = list.get(position - 1).mNameSort;
			}else {
				previousAlpha = " ";
			}
			// A header shows only at the first row of each run, and an empty sort string hides it.
			// Row 0 compares against a space, so it normally shows its header.
			if (TextUtils.isEmpty(currentAlpha)||TextUtils.isEmpty(previousAlpha)||previousAlpha.equals(currentAlpha)) {
				holder.alpha.setVisibility(View.GONE);
			}else{
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentAlpha);
			}
			/**
			 * 设置如果是当前的选中城市则在其旁边显示一个选中标志（对勾）
			 */
			 boolean isOtherCity = TextUtils.isEmpty(cityName)||!cityName.equals(list.get(position).mName);
			 
			if (!isOtherCity) {
				Drawable draw= getResources().getDrawable(R.drawable.duigou);
                //这一步必须要做,否则不会显示.
				draw.setBounds(0, 0, draw.getMinimumWidth(), draw.getMinimumHeight());
				holder.name.setCompoundDrawables(null, null, draw, null);
		   }else {
			   holder.name.setCompoundDrawables(null, null, null, null);
		   }
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}
	}
	
}
