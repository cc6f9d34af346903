/*
 * Runs the car-search filter screen. A category list on the left picks which filter fragment fills
 * the right-hand panel, and every choice is kept in the shared static arrays
 * Content.filterContionId (ids) and Content.filters (row labels). onCreate seeds those arrays from
 * an incoming FilterCondition or resets them, builds the views, shows the brand fragment and asks
 * the server for a matching-car count. getCarCount copies the ids into filterCondition and sends
 * the request, and onPostExecute routes each reply by its request key; the count sets the Look
 * button's text and enabled state. That button hands the finished condition to ActivityBlank and
 * closes this screen.
 */
package com.garronix.ygcar.ui.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.FilterCondition;
import com.garronix.ygcar.model.UserCity;
import com.garronix.ygcar.ui.activity.adapter.FilterAdapter;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.ui.fragment.FragmentBrandFilter;
import com.garronix.ygcar.ui.fragment.FragmentColorFilter;
import com.garronix.ygcar.ui.fragment.FragmentGearBoxFilter;
import com.garronix.ygcar.ui.fragment.FragmentMileageFilter;
import com.garronix.ygcar.ui.fragment.FragmentPriceFilter;
import com.garronix.ygcar.ui.fragment.FragmentSeriesFilter;
import com.garronix.ygcar.ui.fragment.FragmentTrimFilter;
import com.garronix.ygcar.ui.fragment.FragmentVehicleAgeFilter;
import com.garronix.ygcar.util.DensityUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * InlinedApi is suppressed because onCreate uses the KitKat constant FLAG_TRANSLUCENT_STATUS, and
 * it does so only behind an SDK version check.
 */
@SuppressLint("InlinedApi")
public class ActivityFilter extends ThemeActivity implements OnClickListener {

    private ListView listview;
    private Button mBtnReset, mBtnLookOver;

    /**
     * Created and configured at the end of initview, so it is null before that runs.
     */
    public BitmapUtils mBitmapUtils;

    private ImageButton mBackBtn;

    private TextView mCityTxt;
    private FilterAdapter mArrayAdapter;

    /**
     * Holds the transaction that a show...Fragment method most recently began and committed.
     * hideFragment, resetFilter and the row-0 click add their hide and remove steps to it
     * afterwards.
     */
    public FragmentTransaction fragmentTransaction;
    public LinearLayout mShowFragmentLL;

    public FragmentBrandFilter brandFilterFragment;
    public FragmentSeriesFilter seriesFilterFragment;
    private FragmentPriceFilter priceFilterFragment;
    private FragmentVehicleAgeFilter vehicleAgeFilterFragment;
    private FragmentMileageFilter kmFilterFragment;
    private FragmentTrimFilter trimFilterFragment;
    private FragmentColorFilter colorFilterFragment;
    private FragmentGearBoxFilter gearBoxFilterFragment;

    /**
     * List position of the open category, from 0 (brand) to 6 (gearbox). A row click sets it, and
     * resetFilter sets it back to 0.
     */
    public int mPosition;
    /**
     * These are request keys. They are passed to requestServer and compared with equals in
     * onPostExecute to route each reply to its parser.
     */
    public String mGetBrand = "getBrandData";
    public String mGetSeries = "getSeriesData";
    public String mGetCarCount = "getCarCount";

    /**
     * onCreate replaces this with the intent's condition extra, or with a fresh instance when that
     * extra is absent.
     */
    public FilterCondition filterCondition = new FilterCondition();
    /**
     * Read from the incoming intent and passed on unchanged to the car list intent that the Look
     * button starts.
     */
    private int mCarListType = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        mActionBar.hide();
        // From KitKat on, the status bar is made translucent; older versions instead pad the top
        // bar by 20 pixels on every side.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            RelativeLayout topRl = (RelativeLayout) findViewById(R.id.actionbar_filter_activity);
            topRl.setPadding(20, 20, 20, 20);
        }
        filterCondition = getIntent().getParcelableExtra("condition_data");
        mCarListType = getIntent().getIntExtra("carlist_show_type", 0);
        // With no condition extra, a fresh condition is made and resetFilter clears the shared
        // choices. mArrayAdapter is still null at this point, so resetFilter returns before
        // touching any view.
        if (filterCondition == null) {
            filterCondition = new FilterCondition();
            resetFilter();
        } else {
            // Shared id layout: 0 brand, 1 series, 2 price, 3 vehicle age, 4 mileage, 5 car
            // category, 6 colour, 7 gearbox. getCarCount and the Look button copy them back in the
            // same order. On this path Content.filters keeps whatever labels it already holds.
            Content.filterContionId[0] = filterCondition.mBrandNameCondition;
            Content.filterContionId[1] = filterCondition.mSeriesCondition;
            Content.filterContionId[2] = filterCondition.mPriceCondition;
            Content.filterContionId[3] = filterCondition.mVehicleAgeCondition;
            Content.filterContionId[4] = filterCondition.mMileageCondition;
            Content.filterContionId[5] = filterCondition.mCarCategoryCondition;
            Content.filterContionId[6] = filterCondition.mCarColorCondition;
            Content.filterContionId[7] = filterCondition.mGearboxCondition;
        }
        // Order matters here: initview creates the views and the adapter that initData,
        // initListener and showBrandFilterFragment all use.
        initview();
        initData();
        initListener();
        showBrandFilterFragment();
        // onResume runs right after onCreate and calls getCarCount again, so a first start sends
        // two count requests.
        getCarCount();
    }

    /**
     * Sets the label of list row position (0 brand to 6 gearbox, the order of Content.filters) and
     * redraws the list. It also shows the reset button, because a choice now exists.
     */
    public void setListViewItem(int position, String txt) {
        Content.filters[position] = txt;
        mArrayAdapter.notifyDataSetChanged();
        mBtnReset.setVisibility(View.VISIBLE);
    }


    /**
     * Copies the shared ids into filterCondition and requests the number of matching cars. The
     * reply comes back through onPostExecute under the key mGetCarCount.
     */
    public void getCarCount() {
        // A year and trim picked on the car list belong to its series: another series drops them.
        if (filterCondition.mSeriesCondition != Content.filterContionId[1]) {
            // Example: series 12 came in and the user then picks series 15, so filterContionId[1]
            // is 15. Year and trim become 0 and mSeriesCondition becomes 15. After that the two
            // values match, so later calls keep year and trim.
            filterCondition.mYearCondition = 0;
            filterCondition.mTrimCondition = 0;
        }
        filterCondition.mBrandNameCondition = Content.filterContionId[0];
        filterCondition.mSeriesCondition = Content.filterContionId[1];
        filterCondition.mPriceCondition = Content.filterContionId[2];
        filterCondition.mVehicleAgeCondition = Content.filterContionId[3];
        filterCondition.mMileageCondition = Content.filterContionId[4];
        filterCondition.mCarCategoryCondition = Content.filterContionId[5];
        filterCondition.mCarColorCondition = Content.filterContionId[6];
        filterCondition.mGearboxCondition = Content.filterContionId[7];
        // The query is the base address followed by getRequestHander's parameters and
        // filterCondition.getCondition(), joined by "&".
        String url = "https://api.usedcar.example/1/Inventory/GetInventoryCount?" + getRequestHander(this) + "&"
                + filterCondition.getCondition();
        requestServer(mGetCarCount, url);

    }


    /**
     * super.onClick runs first for every view. The switch then handles the back, city, reset and
     * Look buttons, and ignores any other id.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn_filter:
                onBackPressed();
                break;
            // When the screen returns from ActivityCity, onResume rereads the city from LocalDB
            // and requests a new count.
            case R.id.txt_city_filter:
                startActivityForResult(new Intent(ActivityFilter.this, ActivityCity.class), Content.filterCityRequestCode);
                break;
            // Reset hides its own button, clears every choice and then asks for a fresh count that
            // reflects the empty filter.
            case R.id.btn_reset_filter:
                mBtnReset.setVisibility(View.GONE);
                resetFilter();
                getCarCount();
                break;
            // Look copies the shared ids and the brand and series names into the condition,
            // restarts at page 1, and opens ActivityBlank with the car list class name, launch
            // type and list type. finish closes this screen. mYearCondition and mTrimCondition are
            // not set here, so they keep the values getCarCount last left.
            case R.id.btn_look_over_filter:
                Intent intent = new Intent(ActivityFilter.this, ActivityBlank.class);
                filterCondition.mPageIndexCondition = 1;
                filterCondition.mBrandNameCondition = Content.filterContionId[0];
                filterCondition.mSeriesCondition = Content.filterContionId[1];
                filterCondition.mPriceCondition = Content.filterContionId[2];
                filterCondition.mVehicleAgeCondition = Content.filterContionId[3];
                filterCondition.mMileageCondition = Content.filterContionId[4];
                filterCondition.mCarCategoryCondition = Content.filterContionId[5];
                filterCondition.mCarColorCondition = Content.filterContionId[6];
                filterCondition.mGearboxCondition = Content.filterContionId[7];

                filterCondition.mBrandName = Content.brandName;
                filterCondition.mSeriesName = Content.seriesName;
                intent.putExtra("condition_data", filterCondition);
                intent.putExtra("isFilter", true);
                intent.putExtra("activity_name", "com.garronix.ygcar.ui.activity.ActivityCarList");
                intent.putExtra("lauch_type", 273);
                intent.putExtra("carlist_show_type", mCarListType);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * Returns true when the shared ids sum to more than 0. For example, a brand id of 3 with every
     * other id 0 gives 3 and true. All zeros, as after resetFilter, or a null filterCondition give
     * false. initview uses the result to hide the reset button.
     */
    private boolean hasFilter() {
        boolean hasAny = false;
        if (filterCondition != null) {
            int totalFilter = 0;
            for (int i = 0; i < Content.filterContionId.length; i++) {
                totalFilter += Content.filterContionId[i];
            }
            if (totalFilter > 0) {
                hasAny = true;
            }
            return hasAny;
        }
        return hasAny;
    }

    /**
     * 用于重置筛选条件
     */
    private void resetFilter() {
        // The custom high and low bounds for mileage, price and year all go back to 0.
        filterCondition.mAppendMileageH = 0;
        filterCondition.mAppendMileageL = 0;
        filterCondition.mAppendPriceH = 0;
        filterCondition.mAppendPriceL = 0;
        filterCondition.mAppendYearH = 0;
        filterCondition.mAppendYearL = 0;

        // A new zeroed array replaces the shared ids. The labels return to their defaults in row
        // order: brand, price, age, mileage, model, colour, gearbox.
        Content.filterContionId = new int[8];
        filterCondition.mPageIndexCondition = 1;
        Content.filters = new String[]{"品牌", "价格", "车龄", "公里数", "车型", "颜色", "变速箱"};

        // Called from onCreate before initview, only the choices are reset: there are no views yet.
        if (mArrayAdapter == null) {
            return;
        }
        // Each fragment that exists has its adapter redrawn from the cleared shared state; the
        // price fragment also runs resetData.
        mArrayAdapter.notifyDataSetChanged();
        if (brandFilterFragment != null && brandFilterFragment.mBrandAdapter != null) {
            brandFilterFragment.mBrandAdapter.notifyDataSetChanged();
        }
        if (seriesFilterFragment != null && seriesFilterFragment.mSeriesAdapter != null) {
            seriesFilterFragment.mSeriesAdapter.notifyDataSetChanged();
        }
        if (priceFilterFragment != null) {
            priceFilterFragment.mPriceAdapter.notifyDataSetChanged();
            priceFilterFragment.resetData();
        }
        if (vehicleAgeFilterFragment != null) {
            vehicleAgeFilterFragment.mVehicleAgeAdapter.notifyDataSetChanged();
        }
        if (kmFilterFragment != null) {
            kmFilterFragment.mMileageAdapter.notifyDataSetChanged();
        }
        if (trimFilterFragment != null) {
            trimFilterFragment.mTrimAdapter.notifyDataSetChanged();
        }
        if (colorFilterFragment != null) {
            colorFilterFragment.mColorAdapter.notifyDataSetChanged();
        }
        if (gearBoxFilterFragment != null) {
            gearBoxFilterFragment.mGearBoxAdapter.notifyDataSetChanged();
        }
        // These are the same steps as clicking row 0: show brand, take the series fragment off,
        // set position 0 and hide the rest. The series and hideFragment steps go onto the
        // transaction that showBrandFilterFragment has just begun and committed.
        showBrandFilterFragment();
        if (seriesFilterFragment != null && seriesFilterFragment.isAdded()) {
            fragmentTransaction.hide(seriesFilterFragment);
            fragmentTransaction.remove(seriesFilterFragment);
        }
        mPosition = 0;

        hideFragment(0);
        mArrayAdapter.notifyDataSetChanged();
    }

    /**
     * super.onPostExecute runs first. The reply's Data field holds JSON text, which is parsed a
     * second time here before the reply is routed by its request key.
     */
    @Override
    public void onPostExecute(String requestCode, JSONObject result) {
        super.onPostExecute(requestCode, result);
        // optString gives an empty string when Data is missing. new JSONObject rejects that
        // string, so totalData stays null.
        String jsonData = result.optString("Data");
        JSONObject totalData = null;
        try {
            totalData = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Brand and series parsers are always called, with "" when parsing failed, which they take as
        // no rows (null would throw past their JSONException catch). The count
        // update is skipped on null, so the button keeps its last text.
        if (requestCode.equals(mGetBrand)) {
            brandFilterFragment.brandJSONAnalyze(totalData != null ? totalData.toString() : "");
        } else if (requestCode.equals(mGetSeries)) {
            seriesFilterFragment.seriesJSONAnalyze(totalData != null ? totalData.toString() : "");
        } else if (requestCode.equals(mGetCarCount) && totalData != null) {
            analyzeJSONInventoryCount(totalData);
        }
    }

    /**
     * A Count of "0" disables the Look button and shows a not-found message. Any other value
     * enables the button and fills the tv_filter_front format with the count. A missing Count
     * throws a JSONException, which is caught, so the button keeps its previous state.
     */
    public void analyzeJSONInventoryCount(JSONObject jsonData) {
        try {
            String count = jsonData.getString("Count");
            if ("0".equals(count)) {
                mBtnLookOver.setText("未找到符合条件的车辆");
                mBtnLookOver.setEnabled(false);
                mBtnLookOver.setTextColor(Color.WHITE);
            } else {
                mBtnLookOver.setEnabled(true);
                mBtnLookOver.setText(String.format(getString(R.string.tv_filter_front), count));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * All four buttons share onClick. Row clicks pick a category fragment by list position.
     */
    private void initListener() {
        mBtnReset.setOnClickListener(this);
        mBtnLookOver.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mCityTxt.setOnClickListener(this);
        listview.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                switch (position) {
                    // Row 0 goes back to brand and takes the series fragment off. Its hide and
                    // remove steps go onto the brand transaction that was just committed.
                    case 0:
                        showBrandFilterFragment();
                        if (seriesFilterFragment != null) {
                            if (seriesFilterFragment.isAdded()) {
                                fragmentTransaction.hide(seriesFilterFragment);
                                fragmentTransaction.remove(seriesFilterFragment);
                            }

                        }
                        break;
                    // Rows from 1 upward sit one index below their ids in filterContionId, because
                    // series has an id (index 1) but no row. For example, row 1 (price) uses id
                    // index 2.
                    case 1:
                        showPriceFilterFragment();
                        break;
                    case 2:
                        showVehicleAgeFilterFragment();
                        break;
                    case 3:
                        showKmFilterFragment();
                        break;
                    case 4:
                        showTrimFilterFragment();
                        break;
                    case 5:
                        showColorFilterFragment();
                        break;
                    case 6:
                        showGearBoxFilterFragment();
                        break;
                }
                // After any row, even one outside 0 to 6 that shows nothing, the position is
                // stored, every other fragment is hidden and the list is redrawn.
                mPosition = position;

                hideFragment(position);
                mArrayAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the city label once the views exist. onResume sets the label again and also stores the
     * city code.
     */
    private void initData() {
        mCityTxt.setText(LocalDB.getInstance(this).getUserCity().mCityName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back, this rereads the saved city, puts its code into the
        // condition and refreshes the count.
        UserCity userCity = LocalDB.getInstance(this).getUserCity();
        mCityTxt.setText(userCity.mCityName);
        filterCondition.mCityCodeCondition = userCity.mCityCode;
        getCarCount();
    }

    /**
     * Hides each created fragment whose position differs from myPosition. The series fragment is
     * hidden together with brand, so position 0 leaves both alone. The steps go onto
     * fragmentTransaction, which every caller sets by calling a show method just before.
     */
    private void hideFragment(int myPosition) {
        if (myPosition != 0) {
            if (brandFilterFragment != null) {
                fragmentTransaction.hide(brandFilterFragment);
                if (seriesFilterFragment != null) {
                    fragmentTransaction.hide(seriesFilterFragment);
                }
            }
        }

        if (myPosition != 1) {
            if (priceFilterFragment != null) {
                fragmentTransaction.hide(priceFilterFragment);
            }
        }

        if (myPosition != 2) {
            if (vehicleAgeFilterFragment != null) {
                fragmentTransaction.hide(vehicleAgeFilterFragment);
            }
        }

        if (myPosition != 3) {
            if (kmFilterFragment != null) {
                fragmentTransaction.hide(kmFilterFragment);
            }
        }

        if (myPosition != 4) {
            if (trimFilterFragment != null) {
                fragmentTransaction.hide(trimFilterFragment);
            }
        }

        if (myPosition != 5) {
            if (colorFilterFragment != null) {
                fragmentTransaction.hide(colorFilterFragment);
            }
        }
        if (myPosition != 6) {
            if (gearBoxFilterFragment != null) {
                fragmentTransaction.hide(gearBoxFilterFragment);
            }
        }
    }

    /**
     * 当Item为显示品牌时
     */
    public void showBrandFilterFragment() {
        // Creates the fragment on first use and adds it to filter_fragment_ll the first time;
        // after that it is only shown. One instance therefore lasts for the screen's life. The new
        // transaction is kept in fragmentTransaction for the hide steps that follow.
        if (brandFilterFragment == null) {
            brandFilterFragment = new FragmentBrandFilter();
        }
        fragmentTransaction = getFragmentManager().beginTransaction();
        if (!brandFilterFragment.isAdded()) {
            fragmentTransaction.add(R.id.filter_fragment_ll,
                    brandFilterFragment).show(brandFilterFragment);
        } else {
            fragmentTransaction.show(brandFilterFragment);
        }
        mShowFragmentLL.setBackgroundColor(getResources().getColor(R.color.white));
        // The back-stack entry is named by the list position, which is 0 for brand.
        fragmentTransaction.addToBackStack(0 + "");
        fragmentTransaction.commit();
    }

    /**
     * 当Item为显示级别联动时
     *
     */
    public void showSeriesFilterFragment() {
        // Follows the same pattern as showBrandFilterFragment.
        if (seriesFilterFragment == null) {
            seriesFilterFragment = new FragmentSeriesFilter();
        }
        fragmentTransaction = getFragmentManager().beginTransaction();
        if (!seriesFilterFragment.isAdded()) {
            fragmentTransaction.add(R.id.filter_fragment_ll,
                    seriesFilterFragment).show(seriesFilterFragment);
        } else {
            fragmentTransaction.show(seriesFilterFragment);
        }
        mShowFragmentLL.setBackgroundColor(getResources().getColor(R.color.white));
        // Series has no list row, so its back-stack name 7 lies past the last row position, 6.
        fragmentTransaction.addToBackStack(7 + "");
        fragmentTransaction.commit();
    }

    /**
     * 当Item为显示价格时
     *
     */
    public void showPriceFilterFragment() {
        // The price, vehicle age, mileage, trim, colour and gearbox methods each repeat this
        // pattern. Their back-stack names 1 to 6 match their list rows.
        if (priceFilterFragment == null) {
            priceFilterFragment = new FragmentPriceFilter();
        }
        fragmentTransaction = getFragmentManager().beginTransaction();
        if (!priceFilterFragment.isAdded()) {
            fragmentTransaction.add(R.id.filter_fragment_ll,
                    priceFilterFragment).show(priceFilterFragment);
        } else {
            fragmentTransaction.show(priceFilterFragment);
        }
        mShowFragmentLL.setBackgroundColor(getResources().getColor(R.color.white));
        fragmentTransaction.addToBackStack(1 + "");
        fragmentTransaction.commit();
    }

    /**
     * 当Item为显示车龄时
     */
    public void showVehicleAgeFilterFragment() {
        if (vehicleAgeFilterFragment == null) {
            vehicleAgeFilterFragment = new FragmentVehicleAgeFilter();
        }
        fragmentTransaction = getFragmentManager().beginTransaction();
        if (!vehicleAgeFilterFragment.isAdded()) {
            fragmentTransaction.add(R.id.filter_fragment_ll,
                    vehicleAgeFilterFragment).show(vehicleAgeFilterFragment);
        } else {
            fragmentTransaction.show(vehicleAgeFilterFragment);
        }
        mShowFragmentLL.setBackgroundColor(getResources().getColor(R.color.white));
        fragmentTransaction.addToBackStack(2 + "");
        fragmentTransaction.commit();
    }

    /**
     * 当Item为显示公里数时
     */
    public void showKmFilterFragment() {
        if (kmFilterFragment == null) {
            kmFilterFragment = new FragmentMileageFilter();
        }
        fragmentTransaction = getFragmentManager().beginTransaction();
        if (!kmFilterFragment.isAdded()) {
            fragmentTransaction.add(R.id.filter_fragment_ll,
                    kmFilterFragment).show(kmFilterFragment);
        } else {
            fragmentTransaction.show(kmFilterFragment);
        }
        mShowFragmentLL.setBackgroundColor(getResources().getColor(R.color.white));
        fragmentTransaction.addToBackStack(3 + "");
        fragmentTransaction.commit();
    }

    /**
     * 当Item为显示车型时
     */
    public void showTrimFilterFragment() {
        if (trimFilterFragment == null) {
            trimFilterFragment = new FragmentTrimFilter();
        }
        fragmentTransaction = getFragmentManager().beginTransaction();
        if (!trimFilterFragment.isAdded()) {
            fragmentTransaction.add(R.id.filter_fragment_ll,
                    trimFilterFragment).show(trimFilterFragment);
        } else {
            fragmentTransaction.show(trimFilterFragment);
        }
        mShowFragmentLL.setBackgroundColor(getResources().getColor(R.color.white));
        fragmentTransaction.addToBackStack(4 + "");
        fragmentTransaction.commit();
    }

    /**
     * 当Item为显示颜色时
     */
    public void showColorFilterFragment() {
        if (colorFilterFragment == null) {
            colorFilterFragment = new FragmentColorFilter();
        }
        fragmentTransaction = getFragmentManager().beginTransaction();
        if (!colorFilterFragment.isAdded()) {
            fragmentTransaction.add(R.id.filter_fragment_ll,
                    colorFilterFragment).show(colorFilterFragment);
        } else {
            fragmentTransaction.show(colorFilterFragment);
        }
        mShowFragmentLL.setBackgroundColor(getResources().getColor(R.color.white));
        fragmentTransaction.addToBackStack(5 + "");
        fragmentTransaction.commit();
    }

    /**
     * 当Item为显示变速箱时
     */
    public void showGearBoxFilterFragment() {
        if (gearBoxFilterFragment == null) {
            gearBoxFilterFragment = new FragmentGearBoxFilter();
        }
        fragmentTransaction = getFragmentManager().beginTransaction();
        if (!gearBoxFilterFragment.isAdded()) {
            fragmentTransaction.add(R.id.filter_fragment_ll,
                    gearBoxFilterFragment).show(gearBoxFilterFragment);
        } else {
            fragmentTransaction.show(gearBoxFilterFragment);
        }
        mShowFragmentLL.setBackgroundColor(getResources().getColor(R.color.white));
        fragmentTransaction.addToBackStack(6 + "");
        fragmentTransaction.commit();
    }


    public void initview() {
        listview = (ListView) findViewById(R.id.listview_filter);
        mBtnReset = (Button) findViewById(R.id.btn_reset_filter);
        mBtnLookOver = (Button) findViewById(R.id.btn_look_over_filter);
        mShowFragmentLL = (LinearLayout) findViewById(R.id.filter_fragment_ll);
        mBackBtn = (ImageButton) findViewById(R.id.back_btn_filter);
        mCityTxt = (TextView) findViewById(R.id.txt_city_filter);

        DensityUtil densityUtil = new DensityUtil();
        // The fragment panel takes the display width less dip2px(this, 100) and is aligned to the
        // right. For example, a 1080-pixel display where dip2px returns 300 gets a 780-pixel
        // panel.
        int width = getWindow().getWindowManager().getDefaultDisplay().getWidth() - densityUtil.dip2px(this, 100);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mShowFragmentLL.setLayoutParams(layout);
        // The reset button starts hidden when no choice is set. setListViewItem shows it again
        // later.
        if (!hasFilter()) {
            mBtnReset.setVisibility(View.GONE);
        }
        //标签切换动画
        LinearLayout filterLayout = (LinearLayout) findViewById(R.id.filter_linear);
        // The transition animates children of filter_linear as they are added, removed, shown or
        // hidden, and it also animates the siblings that move as a result.
        final LayoutTransition transition = new LayoutTransition();
        filterLayout.setLayoutTransition(transition);

        // Appearing children grow in width from 0 to full, and disappearing ones shrink to 0.
        // Moving siblings stretch to 1.42 times their width while another child leaves, and narrow
        // to 0.7 times while one arrives.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f);
        PropertyValuesHolder pvhScaleX2 = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
        PropertyValuesHolder pvhScaleX3 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.42f);
        PropertyValuesHolder pvhScaleX4 = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.7f);

        // Change animators must animate left, top, right and bottom. LayoutTransition sets the
        // start and end of each from the child's old and new bounds.
        PropertyValuesHolder pvhLeft =
                PropertyValuesHolder.ofInt("left", 0, 1);
        PropertyValuesHolder pvhTop =
                PropertyValuesHolder.ofInt("top", 0, 1);
        PropertyValuesHolder pvhRight =
                PropertyValuesHolder.ofInt("right", 0, 1);
        PropertyValuesHolder pvhBottom =
                PropertyValuesHolder.ofInt("bottom", 0, 1);

        // Pivots are in pixels, so the reset button scales toward its left edge.
        mBtnReset.setPivotX(0);
        mBtnReset.setPivotY(0.5f);
        filterLayout.setPivotX(1);
        filterLayout.setPivotY(0.5f);


        // These animators are built with no target. LayoutTransition sets the target child each
        // time it runs one.
        final ObjectAnimator exitAnimator =
                ObjectAnimator.ofPropertyValuesHolder((Object) null, pvhScaleX);
        final ObjectAnimator enterAnimator =
                ObjectAnimator.ofPropertyValuesHolder((Object) null, pvhScaleX2);

        final ObjectAnimator exitFilterAnimator =
                ObjectAnimator.ofPropertyValuesHolder((Object) null, pvhLeft, pvhTop,
                        pvhRight, pvhBottom, pvhScaleX3);

        final ObjectAnimator enterFilterAnimator =
                ObjectAnimator.ofPropertyValuesHolder((Object) null, pvhLeft, pvhTop,
                        pvhRight, pvhBottom, pvhScaleX4);

        transition.setAnimator(LayoutTransition.APPEARING, enterAnimator);
        transition.setAnimator(LayoutTransition.DISAPPEARING, exitAnimator);

        transition.setAnimator(LayoutTransition.CHANGE_APPEARING, enterFilterAnimator);
        transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, exitFilterAnimator);

        transition.setInterpolator(LayoutTransition.APPEARING, new DecelerateInterpolator());
        transition.setInterpolator(LayoutTransition.DISAPPEARING, new AccelerateInterpolator());

        transition.setInterpolator(LayoutTransition.CHANGE_APPEARING, new DecelerateInterpolator());
        transition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, new AccelerateInterpolator());
        // Zero start delays make these three animation types start together instead of staggered
        // one after another.
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStartDelay(LayoutTransition.APPEARING, 0);


        // The 300 ms duration applies to all four transition types.
        transition.setDuration(300);
        // The adapter is created here, so anything that notifies it, such as setListViewItem, must
        // run after initview; resetFilter before it resets only the choices.
        mArrayAdapter = new FilterAdapter(this);
        listview.setAdapter(mArrayAdapter);

        // Image loader for this screen. The same drawable is shown while loading and on failure,
        // and both memory and disk caching are on.
        mBitmapUtils = new BitmapUtils(this);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.img_loadding);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.img_loadding);
        mBitmapUtils.configMemoryCacheEnabled(true);
        mBitmapUtils.configDiskCacheEnabled(true);
    }

    /**
     * Stores a custom price range in the condition without requesting a new count. resetFilter
     * puts both values back to 0.
     */
    public void setPriceCondition(int low, int high) {
        filterCondition.mAppendPriceL = low;
        filterCondition.mAppendPriceH = high;

    }

}
