/*
 * Holds every filter a used-car market search can carry, as public fields that callers set
 * directly, and turns them into the query string for the listing request. getCondition joins the
 * ID filters, city, page and sort code, then appends the price, vehicle-age and mileage ranges
 * built by getAppendCondition. The whole object can travel inside a Parcel, and writeToParcel and
 * CREATOR have to move the fields in the same order.
 */
package com.garronix.ygcar.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.os.ParcelableCompat;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;
import android.text.TextUtils;

/**
 * 功能：存放二手车市场的筛选条件类<br>
 */
public class FilterCondition implements Parcelable {

    // 品牌条件
    public int mBrandNameCondition = 0;
    // 品牌名称
    public String mBrandName = "";
    // 车系条件
    public int mSeriesCondition = 0;
    // 车系名称
    public String mSeriesName = "";
    // 年款条件
    public int mYearCondition = 0;
    // 车型条件
    public int mTrimCondition = 0;
    // 城市条件，默认为 All
    public String mCityCodeCondition = "All";
    // 价格条件
    public int mPriceCondition = 0;
    // 里程条件
    public int mMileageCondition = 0;
    // 车龄条件
    public int mVehicleAgeCondition = 0;
    // 车型类别条件
    public int mCarCategoryCondition = 0;
    // 颜色条件
    public int mCarColorCondition = 0;
    // 变速箱条件
    public int mGearboxCondition = 0;
    // 排序方式
    public int mSortCondition = 0;
    // 页数
    public int mPageIndexCondition = 1;

    /**
     * Custom price bounds. They go into the query only when mPriceCondition is 0 or outside the 1
     * to 8 tier range.
     */
    public int mAppendPriceL = 0;
    public int mAppendPriceH = 0;

    /**
     * Custom mileage bounds. They are printed and parceled, but the query's Mileage segment comes
     * from the mMileageCondition tier alone.
     */
    public int mAppendMileageL = 0;
    public int mAppendMileageH = 0;

    /**
     * Custom year bounds. They are printed and parceled, but the query's Year segment comes from
     * the mVehicleAgeCondition tier alone.
     */
    public int mAppendYearL = 0;
    public int mAppendYearH = 0;

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        s.append("FilterCondition { ").append("\n");
        s.append("Brand : ").append(mBrandNameCondition).append("\n");
        s.append("Serice : ").append(mSeriesCondition).append("\n");
        s.append("Color : ").append(mCarColorCondition).append("\n");
        s.append("VehicleAge : ").append(mVehicleAgeCondition).append("\n");
        s.append("Cotagory : ").append(mCarCategoryCondition).append("\n");

        s.append("PriceL : ").append(mAppendPriceL).append("\n");
        s.append("PriceH : ").append(mAppendPriceH).append("\n");
        s.append("MileageL : ").append(mAppendMileageL).append("\n");
        s.append("MileageH : ").append(mAppendMileageH).append("\n");
        s.append("YearL : ").append(mAppendYearL).append("\n");
        s.append("YearH : ").append(mAppendYearH).append("\n");

        s.append("}\n");

        return s.toString();
    }

    /**
     * 返回网络请求条件
     */
    public String getCondition() {
        // With every field at its default this yields
        // CityCode=All&PageIndex=1&BrandId=0&SeriesId=0&Category=0&Trans=0&Color=0&YearId=0&TrimId=0&OrderBy=td&Price=0-1000&Year=0-0&Mileage=0-0.
        // YearId comes from mYearCondition, while the Year range comes from mVehicleAgeCondition.
        return "CityCode=" + mCityCodeCondition + "&PageIndex="
                + mPageIndexCondition + "&BrandId=" + mBrandNameCondition
                + "&SeriesId=" + mSeriesCondition + "&Category="
                + mCarCategoryCondition + "&Trans=" + mGearboxCondition
                + "&Color=" + mCarColorCondition + "&YearId=" + mYearCondition
                + "&TrimId=" + mTrimCondition + "&OrderBy="
                + getSort(mSortCondition) + "&" + getAppendCondition();
    }

    /**
     * Maps sort indexes 0 to 5 to the server's order codes. Any other index falls back to the same
     * code as 0.
     */
    private String getSort(int sort) {
        String sortData = "td";

        switch (sort) {
        case 0:
            sortData = "td";
            break;
        case 1:
            sortData = "pa";
            break;
        case 2:
            sortData = "pd";
            break;
        case 3:
            sortData = "yd";
            break;
        case 4:
            sortData = "ma";
            break;
        case 5:
            sortData = "ga";
            break;
        }
        return sortData;
    }

    /**
     * Starts with "&" so it can be appended directly to a query that already has parameters.
     */
    public String getOrderByCondition() {
        return "&OrderBy=" + getSort(mSortCondition);
    }

    /**
     * Builds the three range parameters from the tier indexes and joins them with "&". An unknown
     * tier index is handled the same as 0.
     */
    private String getAppendCondition() {
        String priceCondition = "";
        switch (mPriceCondition) {
        case 0:
            priceCondition = "Price=0-0";
            break;
        case 1:
            priceCondition = "Price=0-5";
            break;
        case 2:
            priceCondition = "Price=5-8";
            break;
        case 3:
            priceCondition = "Price=8-10";
            break;
        case 4:
            priceCondition = "Price=10-15";
            break;
        case 5:
            priceCondition = "Price=15-20";
            break;
        case 6:
            priceCondition = "Price=20-25";
            break;
        case 7:
            priceCondition = "Price=25-40";
            break;
        case 8:
            priceCondition = "Price=40-0";
            break;

        default:
            priceCondition = "Price=0-0";
            break;
        }

        // 未选择价格档位时使用自定义价格区间，上限未设置时为 1000
        if (priceCondition.equals("Price=0-0")) {
            // For example, mAppendPriceL=5 and mAppendPriceH=0 give "Price=5-1000", while 3 and 12
            // give "Price=3-12".
            priceCondition = "Price=" + mAppendPriceL;
            priceCondition = priceCondition + "-";
            priceCondition = priceCondition
                    + (mAppendPriceH > 0 ? mAppendPriceH : "1000");
        }

        String yearCondition = "";
        // Tier 0 and unknown values give "Year=0-0". The last tier leaves its upper bound at 0.
        switch (mVehicleAgeCondition) {
        case 0:
            yearCondition = "Year=0-0";
            break;
        case 1:
            yearCondition = "Year=0-1";
            break;
        case 2:
            yearCondition = "Year=1-3";
            break;
        case 3:
            yearCondition = "Year=3-5";
            break;
        case 4:
            yearCondition = "Year=5-8";
            break;
        case 5:
            yearCondition = "Year=8-10";
            break;
        case 6:
            yearCondition = "Year=10-0";
            break;

        default:
            yearCondition = "Year=0-0";
            break;
        }

        String mileageCondition = "";
        switch (mMileageCondition) {
        case 0:
            mileageCondition = "Mileage=0-0";
            break;
        case 1:
            mileageCondition = "Mileage=0-1";
            break;
        case 2:
            mileageCondition = "Mileage=1-3";
            break;
        case 3:
            mileageCondition = "Mileage=3-5";
            break;
        case 4:
            mileageCondition = "Mileage=5-8";
            break;
        case 5:
            mileageCondition = "Mileage=8-10";
            break;
        case 6:
            mileageCondition = "Mileage=10-0";
            break;

        default:
            mileageCondition = "Mileage=0-0";
            break;
        }
        // Each "&" is inserted only between two non-empty parts. Every branch above sets a
        // non-empty string, so the result always has both separators.
        String result = priceCondition
                + ((!TextUtils.isEmpty(priceCondition) && !TextUtils
                        .isEmpty(yearCondition)) ? "&" : "") + yearCondition
                + ((!TextUtils.isEmpty(yearCondition) && !TextUtils
                        .isEmpty(mileageCondition)) ? "&" : "") + mileageCondition;
        return result;
    }

    // ////////////////////////////Parcelable//////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the wire format that CREATOR reads back. Adding or moving a
        // field means changing both places in step.
        dest.writeInt(mBrandNameCondition);
        dest.writeInt(mSeriesCondition);
        dest.writeInt(mYearCondition);
        dest.writeInt(mTrimCondition);
        dest.writeInt(mPriceCondition);
        dest.writeInt(mMileageCondition);
        dest.writeInt(mVehicleAgeCondition);
        dest.writeInt(mCarCategoryCondition);
        dest.writeInt(mCarColorCondition);
        dest.writeInt(mGearboxCondition);
        dest.writeInt(mSortCondition);
        dest.writeInt(mPageIndexCondition);

        dest.writeInt(mAppendPriceL);
        dest.writeInt(mAppendPriceH);
        dest.writeInt(mAppendMileageL);
        dest.writeInt(mAppendMileageH);
        dest.writeInt(mAppendYearL);
        dest.writeInt(mAppendYearH);

        // The three strings are written after all the ints, and CREATOR reads them last as well.
        dest.writeString(mBrandName);
        dest.writeString(mSeriesName);
        dest.writeString(mCityCodeCondition);

    }

    /**
     * Reads every field back in the same order writeToParcel wrote them.
     */
    public static final Parcelable.Creator<FilterCondition> CREATOR = ParcelableCompat
            .newCreator(new ParcelableCompatCreatorCallbacks<FilterCondition>() {

                @Override
                public FilterCondition createFromParcel(Parcel in,
                        ClassLoader loader) {
                    // Starts from a default instance and overwrites every field, so nothing in the
                    // result depends on the field initialisers.
                    FilterCondition condition = new FilterCondition();
                    condition.mBrandNameCondition = in.readInt();
                    condition.mSeriesCondition = in.readInt();
                    condition.mYearCondition = in.readInt();
                    condition.mTrimCondition = in.readInt();
                    condition.mPriceCondition = in.readInt();
                    condition.mMileageCondition = in.readInt();
                    condition.mVehicleAgeCondition = in.readInt();
                    condition.mCarCategoryCondition = in.readInt();
                    condition.mCarColorCondition = in.readInt();
                    condition.mGearboxCondition = in.readInt();
                    condition.mSortCondition = in.readInt();
                    condition.mPageIndexCondition = in.readInt();

                    condition.mAppendPriceL = in.readInt();
                    condition.mAppendPriceH = in.readInt();
                    condition.mAppendMileageL = in.readInt();
                    condition.mAppendMileageH = in.readInt();
                    condition.mAppendYearL = in.readInt();
                    condition.mAppendYearH = in.readInt();

                    condition.mBrandName = in.readString();
                    condition.mSeriesName = in.readString();
                    condition.mCityCodeCondition = in.readString();

                    return condition;
                }

                @Override
                public FilterCondition[] newArray(int size) {
                    return new FilterCondition[size];
                }

            });
}
