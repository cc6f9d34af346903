/*
 * Runs the car search screen. On start it asks the server for hot series in the user's city, and
 * for search tips when a keyword arrives in the Intent; after that, every edit to the box sends a
 * new tip request. Replies come back through onPostExecute, routed by the tag given to
 * requestServer, and fill arraySearchs or arraySeries, which back the tip list and the hot grid.
 * The hot area, history list, tip list and no-data layout are shown or hidden in turn as the box
 * empties or fills. Picking a keyword from any source opens ActivityBlank with ActivityCarList's
 * class name, saves the keyword to LocalDB history and finishes.
 */
package com.garronix.ygcar.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.SearchHistoryInfo;
import com.garronix.ygcar.model.SearchInfo;
import com.garronix.ygcar.ui.activity.adapter.HotAdapter;
import com.garronix.ygcar.ui.activity.adapter.SearchAdapter;
import com.garronix.ygcar.ui.activity.adapter.SearchHistoryAdapter;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.ToastUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 搜索页面 */
public class ActivitySearch extends ThemeActivity {

    /** 搜索数据输入框 */
    private EditText mSearchEdit;
    /** 取消按钮 */
    private TextView mCancelTxt;
    /** 显示搜索提示数据列表 */
    private ListView mShowSearchDataList;
    /** 没有数据的提示布局 */
    private LinearLayout mNoDataShowLL;
    /** 热门搜索区域布局 */
    private LinearLayout mSearchHotll;
    /** 搜索历史布局 */
    private LinearLayout mSearchHistoryLl;
    /** 搜索历史listview */
    private ListView mSearchHistoryLv;
    /** 清除搜索历史按钮 */
    private Button mClearHistoryBtn;
    // 热门搜索布局
    private GridView mHotView;
    // 热门搜索数据列表适配
    private HotAdapter mHotAdapter;
    // 当前选择的城市编号
    private String mCityCode;
    // 搜索提示的网络请求tag
    private String searchTips = "SearchTips";
    // 获取热门车型的网络请求
    private String getHotInventorySeries = "GetHotInventorySeries";
    // 搜索提示数据数组
    private ArrayList<SearchInfo> arraySearchs = new ArrayList<SearchInfo>();
    // 热门车型数据数组
    public ArrayList<String> arraySeries = new ArrayList<String>();
    // 搜索提示数据列表的适配器
    private SearchAdapter mSearchAdapter;
    // 搜索历史数据适配
    private SearchHistoryAdapter mSearchHistoryAdapter;
    //搜索历史集合
    private List<SearchHistoryInfo> mSearchHistoryList = new ArrayList<SearchHistoryInfo>();

    /**
     * The order of the three init calls matters. initview must run first, because initData writes
     * to mSearchEdit and notifies the history adapter that initview creates. initListener comes
     * last, so setting the Intent keyword in initData does not fire the TextWatcher and send a
     * second tip request.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mActionBar.hide();

        // From KitKat on, the status bar is made translucent so the layout can draw under it.
        // Older versions instead give the top bar a fixed padding of 20 on each side.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            RelativeLayout topRl = (RelativeLayout) findViewById(R.id.actionbar_search_activity);
            topRl.setPadding(20, 20, 20, 20);
        }
        initview();// 初始化控件

        initData();// 初始化数据

        initListener();// 设置监听

    }

    /** 初始化数据 */
    private void initData() {
        // The city code is read once here and reused by every later request URL, including the tip
        // requests sent from the TextWatcher.
        mCityCode = LocalDB.getInstance(this).getUserCity().mCityCode;
        String url = "https://api.carshop.example/1/Vehicle/GetHotInventorySeries?" + getRequestHander(this) + "&CityCode=" + mCityCode;
        // The hot-series request goes out first, under the getHotInventorySeries tag; its reply is
        // handled in onPostExecute.
        requestServer(getHotInventorySeries, url);

        if (getIntent() != null) {
            String keywords = getIntent().getStringExtra(Content.Keywords);
            // A keyword passed in the Intent skips the idle view. History and hot areas are
            // hidden, the text is placed with the cursor at its end, and tips are requested at
            // once. The one-argument URLEncoder.encode uses the platform default charset.
            if (!TextUtils.isEmpty(keywords)) {
                mSearchHistoryLl.setVisibility(View.GONE);
                mSearchHotll.setVisibility(View.GONE);
                mSearchEdit.setText(keywords);
                mSearchEdit.setSelection(mSearchEdit.getText().length());
                String searchurl = "https://api.carshop.example/1/Inventory/SearchTips?" + getRequestHander(this) + "&CityCode=" + mCityCode + "&KeyWord="
                        + URLEncoder.encode(keywords);
                requestServer(searchTips, searchurl);
            }
        }

        // History rows are added to the same list the history adapter was built with, so the
        // adapter is notified. With no rows, the history block is hidden.
        mSearchHistoryList.addAll(LocalDB.getInstance(this).getSearchHistoryInfos());
        mSearchHistoryAdapter.notifyDataSetChanged();
        if (mSearchHistoryList.size() == 0) {
            mSearchHistoryLl.setVisibility(View.GONE);
        }

    }

    /** 初始化监听 */
    private void initListener() {
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;

                // Either the IME send action or an Enter key-down submits. An empty box shows a
                // hint toast and still returns true, so the key event is consumed either way. The
                // check runs on the untrimmed text, so text made only of spaces passes and is sent
                // trimmed, as an empty keyword.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN))) {
                    if (!TextUtils.isEmpty(mSearchEdit.getText())) {

                        // The extras pass ActivityCarList's class name under activity_name, along
                        // with the trimmed keyword and the search source tag.
                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                        // ActivityBlank in the task.
                        Intent intent = new Intent(ActivitySearch.this, ActivityBlank.class);
                        intent.putExtra("activity_name", "com.garronix.ygcar.ui.activity.ActivityCarList");
                        intent.putExtra("lauch_type", 1);
                        intent.putExtra(Content.Source_Name, Content.Source_Activity_Search);
                        intent.putExtra(Content.Keywords, mSearchEdit.getText().toString().trim());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        saveSearchInfo(mSearchEdit.getText().toString().trim());

                        finish();
                        handle = true;
                    } else {
                        ToastUtils.show(ActivitySearch.this, getResources().getString(R.string.activity_home_search_hint));
                        handle = true;
                    }

                }
                return handle;
            }
        });

        // The clicked position is used as an index into arraySeries. Here the keyword is saved
        // before startActivity, while the other pickers save after it; in every picker, both
        // happen before finish.
        mHotView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(ActivitySearch.this, ActivityBlank.class);
                intent.putExtra("activity_name", "com.garronix.ygcar.ui.activity.ActivityCarList");
                intent.putExtra("lauch_type", 1);
                intent.putExtra(Content.Source_Name, Content.Source_Activity_Search);
                intent.putExtra(Content.Keywords, arraySeries.get(position));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                saveSearchInfo(arraySeries.get(position));
                startActivity(intent);
                finish();

            }
        });

        // The position indexes arraySearchs, the list handed to mSearchAdapter, and that tip's
        // mTip text becomes the keyword.
        mShowSearchDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(ActivitySearch.this, ActivityBlank.class);
                intent.putExtra("activity_name", "com.garronix.ygcar.ui.activity.ActivityCarList");
                intent.putExtra("lauch_type", 1);
                intent.putExtra(Content.Source_Name, Content.Source_Activity_Search);
                intent.putExtra(Content.Keywords, arraySearchs.get(position).mTip);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                saveSearchInfo(arraySearchs.get(position).mTip);
                finish();

            }
        });

        // Cancel hands RESULT_OK back to the caller with no data Intent.
        mCancelTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        mSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box restores the idle view. Tips are emptied and hidden, and the
                // history and hot areas come back only if they have rows. Any non-empty text, even
                // a single character, sends a fresh tip request under the same tag. Each reply
                // replaces the whole list, so the reply that arrives last is the one shown.
                if (TextUtils.isEmpty(s)) {
                    arraySearchs.clear();
                    if (mSearchAdapter != null)
                        mSearchAdapter.notifyDataSetChanged();
                    mNoDataShowLL.setVisibility(View.GONE);
                    mShowSearchDataList.setVisibility(View.GONE);
                    if (mSearchHistoryList.size() != 0) {
                        mSearchHistoryLl.setVisibility(View.VISIBLE);
                    }
                    if (arraySeries.size() != 0) {
                        mSearchHotll.setVisibility(View.VISIBLE);
                    }
                } else {
                    String url = "https://api.carshop.example/1/Inventory/SearchTips?" + getRequestHander(ActivitySearch.this) + "&CityCode=" + mCityCode + "&KeyWord="
                            + URLEncoder.encode(s.toString());
                    requestServer(searchTips, url);
                }

            }
        });

    }

    /** 初始化控件 */
    private void initview() {
        mSearchEdit = (EditText) findViewById(R.id.search_edit_search_activity);
        mCancelTxt = (TextView) findViewById(R.id.cancel_txt_search_activity);
        mShowSearchDataList = (ListView) findViewById(R.id.search_listview);// 显示搜索分类型号条目的列表
        mNoDataShowLL = (LinearLayout) findViewById(R.id.search_nodata);// 显示无数据时的页面
        mSearchHotll = (LinearLayout) findViewById(R.id.search_hot_ll);
        mHotView = (GridView) findViewById(R.id.remen_gridview);
        mSearchHistoryLl = (LinearLayout) findViewById(R.id.ll_search_history);
        // arraySearchs is handed to the adapter here. From then on it is only cleared and refilled
        // in place, never replaced, so the notify calls refer to this same list.
        mSearchAdapter = new SearchAdapter(ActivitySearch.this, arraySearchs);
        mShowSearchDataList.setAdapter(mSearchAdapter);

        mSearchHistoryLv = (ListView) findViewById(R.id.lv_search_history);
        mClearHistoryBtn = (Button)findViewById(R.id.btn_clear_search_history);
        mSearchHistoryAdapter = new SearchHistoryAdapter(ActivitySearch.this, mSearchHistoryList);
        mSearchHistoryLv.setAdapter(mSearchHistoryAdapter);
        // Every notify on the history adapter, including the one after a clear, hides the history
        // block once the list is empty. The observer never shows the block again; the TextWatcher
        // and onBackPressed do that.
        mSearchHistoryAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if(mSearchHistoryList.size()==0){
                    mSearchHistoryLl.setVisibility(View.GONE);
                }
            }
        });
        mSearchHistoryLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's keyword is taken from mSearchHistoryList at the clicked position, the
                // list the history adapter was given.
                SearchHistoryInfo info = mSearchHistoryList.get(position);
                Intent intent = new Intent(ActivitySearch.this, ActivityBlank.class);
                intent.putExtra("activity_name", "com.garronix.ygcar.ui.activity.ActivityCarList");
                intent.putExtra("lauch_type", 1);
                intent.putExtra(Content.Source_Name, Content.Source_Activity_Search);
                intent.putExtra(Content.Keywords, info.getKeyword());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                saveSearchInfo(info.getKeyword());
                finish();
            }
        });

        mClearHistoryBtn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The rows are removed from LocalDB and from the list in memory. The notify then
                // fires the observer above, which hides the now empty block.
                LocalDB.getInstance(ActivitySearch.this).deleteAllSearchHistoryInfo();
                mSearchHistoryList.clear();
                mSearchHistoryAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onPostExecute(String requestCode, JSONObject result) {
        super.onPostExecute(requestCode, result);
        // The payload arrives as a string under "Data" and is parsed a second time into
        // jsonObjectData; a Data that is not JSON leaves it empty.
        String jsonData = result.optString("Data");
        JSONObject jsonObjectData = new JSONObject();
        try {
            jsonObjectData = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Replies are routed by the tag passed to requestServer. A tip reply that comes after
        // the box was cleared is dropped.
        if (requestCode.equals(searchTips) && mSearchEdit.getText().length() > 0) {
            // 搜索提示接口 默认状态1000成功 返回的Data需要解析
            mSearchHotll.setVisibility(View.GONE);
            // A tip reply always hides the idle areas, whether it succeeded or not.
            mSearchHistoryLl.setVisibility(View.GONE);

            // StateCode is read from the parsed inner Data, not the outer result. If Data did not
            // parse, optInt returns 0, so that case takes the no-data branch just like any code
            // other than 1000.
            if (jsonObjectData.optInt("StateCode") == 1000) {
                mNoDataShowLL.setVisibility(View.GONE);
                mShowSearchDataList.setVisibility(View.VISIBLE);
                arraySearchs.clear();
                // SearchInfo.analyzeJson builds the tip entries from the same inner object that
                // carried the StateCode.
                arraySearchs.addAll(SearchInfo.analyzeJson(jsonObjectData));
                mSearchAdapter.notifyDataSetChanged();
            } else {
                arraySearchs.clear();
                mSearchAdapter.notifyDataSetChanged();
                mNoDataShowLL.setVisibility(View.VISIBLE);
                mShowSearchDataList.setVisibility(View.GONE);
            }
        } else if (requestCode.equals(getHotInventorySeries)) {
            try {
                // The hot series array sits under a second Data key inside the inner object. Each
                // entry's SeriesName is appended, and a missing name adds an empty string. If
                // parsing fails partway through, the names read so far are kept.
                JSONArray jsonArray = jsonObjectData.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    arraySeries.add(jsonObject.optString("SeriesName"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The hot area stays hidden when no names came back or when the user has already
            // typed, so a late reply does not cover the tips.
            if (arraySeries == null || arraySeries.size() == 0 || mSearchEdit.getText().length() > 0) {
                mSearchHotll.setVisibility(View.GONE);
            } else {
                mSearchHotll.setVisibility(View.VISIBLE);
            }

            // The grid gets its adapter only when the hot reply arrives, and only the activity is
            // passed to HotAdapter.
            mHotAdapter = new HotAdapter(ActivitySearch.this);
            mHotView.setAdapter(mHotAdapter);
        }

    }
    
    @Override
    public void onBackPressed() {
      // When the tip list is showing, back returns to the idle view by reshowing the history and
      // hot areas. The typed text stays in the box. Otherwise back closes the page.
      if(mShowSearchDataList.getVisibility() == View.VISIBLE){
          mShowSearchDataList.setVisibility(View.GONE);
          mSearchHistoryLl.setVisibility(View.VISIBLE);
          mSearchHotll.setVisibility(View.VISIBLE);
      }else{
          super.onBackPressed();
      }
    }

    //保存历史搜索信息到数据库
    public void saveSearchInfo(String keyword){
        // Each pick stores a new record holding the keyword and the current time in milliseconds.
        // No check for an existing copy of the keyword is made here.
        SearchHistoryInfo info = new SearchHistoryInfo();
        info.setKeyword(keyword);
        info.setTime(System.currentTimeMillis());
        LocalDB.getInstance(this).saveSearchHistoryInfo(info);
    }
}
