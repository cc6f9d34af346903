/*
 * Checks the query string that FilterCondition builds from its public fields. getCondition joins
 * the city, page, ids, sort and the price, year and mileage ranges in a fixed order. A bucket
 * field with a non-zero index selects a fixed range, and the custom price bounds apply only while
 * no price bucket is set. The Parcel round trip must carry every field the string depends on.
 */
package com.garronix.ygcar.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The query that the car list, the filter and home send for a set of filter choices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterConditionTest {

    @Test
    public void defaultConditionAsksForAnyCarWithTheOpenPriceRange() {
        assertEquals("CityCode=All&PageIndex=1&BrandId=0&SeriesId=0&Category=0&Trans=0&Color=0"
                + "&YearId=0&TrimId=0&OrderBy=td&Price=0-1000&Year=0-0&Mileage=0-0",
                new FilterCondition().getCondition());
    }

    @Test
    public void bucketsAndSortMapToTheirRanges() {
        FilterCondition c = new FilterCondition();
        c.mCityCodeCondition = "110100";
        c.mBrandNameCondition = 7;
        c.mPriceCondition = 8;
        c.mVehicleAgeCondition = 2;
        c.mMileageCondition = 6;
        // Worked example: price bucket 8 gives Price=40-0, age bucket 2 gives Year=1-3, mileage
        // bucket 6 gives Mileage=10-0 and sort 4 gives OrderBy=ma.
        c.mSortCondition = 4;
        assertEquals("CityCode=110100&PageIndex=1&BrandId=7&SeriesId=0&Category=0&Trans=0&Color=0"
                + "&YearId=0&TrimId=0&OrderBy=ma&Price=40-0&Year=1-3&Mileage=10-0", c.getCondition());
        // A sort index with no mapping falls back to td, the same order the default condition
        // uses.
        c.mSortCondition = 9;
        assertEquals("&OrderBy=td", c.getOrderByCondition());
    }

    @Test
    public void customPriceIsUsedOnlyWithoutAPriceBucket() {
        FilterCondition c = new FilterCondition();
        // Low bound 3 alone keeps the default high of 1000; adding high 12 gives 3-12; then price
        // bucket 2 takes over with 5-8 and the custom bounds are ignored.
        c.mAppendPriceL = 3;
        assertEquals(true, c.getCondition().endsWith("&Price=3-1000&Year=0-0&Mileage=0-0"));
        c.mAppendPriceH = 12;
        assertEquals(true, c.getCondition().endsWith("&Price=3-12&Year=0-0&Mileage=0-0"));
        c.mPriceCondition = 2;
        assertEquals(true, c.getCondition().endsWith("&Price=5-8&Year=0-0&Mileage=0-0"));
    }

    /** The car list hands its condition to the filter and back through a Parcel. */
    @Test
    public void yearAndTrimComeBackFromAParcel() {
        FilterCondition c = new FilterCondition();
        c.mCityCodeCondition = "110100";
        c.mSeriesCondition = 11;
        c.mYearCondition = 2015;
        c.mTrimCondition = 1102;
        Parcel p = Parcel.obtain();
        c.writeToParcel(p, 0);
        // Rewinds the parcel so that createFromParcel reads from the start of what writeToParcel
        // just wrote.
        p.setDataPosition(0);
        assertEquals(c.getCondition(), FilterCondition.CREATOR.createFromParcel(p).getCondition());
    }
}
